/*
 * Runs one interaction query on its own thread. It checks the input and builds a query address
 * from the ID list, ID type, version and organism. It then downloads the reply and writes it line
 * by line to a local file. Every exit from run calls parent.endQuery, with true only after the
 * file is written. On failure the reason is kept for getErrors; progressString names the current
 * step.
 */
package org.seltarix.i2d;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class I2DQuery extends Thread {

	private String interactorList, idType;
	private URL url;
	private String urlString;
	private String errors;
	private BufferedReader in;
	private InputStreamReader ins;
	private InputStream instream;
	private File file;
	private String ophidVersion;
	private String ophidOrganism;
	public String progressString;
	public I2DQueryDialog parent; 



	public I2DQuery(I2DQueryDialog parent, String interactorList, String idType, String organism, String ophidVersion) {
		this.parent = parent;
		// Each whitespace character becomes a comma, so "A B\nC" becomes "A,B,C" and two spaces
		// give an empty entry, as in "A,,B".
		this.interactorList = interactorList.replaceAll("\\s", ",");
		this.idType = idType;
		this.ophidOrganism = organism;
		this.ophidVersion = ophidVersion;
	}

	@Override
	public void run() {
		// An empty ID list or ID type fails at once, before any network access.
		if(interactorList == null || interactorList.length() < 1 || idType == null || idType.length() < 1){
			errors = "Input not correct";
			parent.endQuery(false);
			return;
		}
		
		progressString = "checking url";
		url = createURL(idType, interactorList, ophidVersion, ophidOrganism);
		// createURL has already stored the reason in errors.
		if(url == null){
			parent.endQuery(false);
			return;
		}
		
		progressString = "getting content";
		try{
			instream = url.openStream();	
			ins = new InputStreamReader(instream);
			in = new BufferedReader(ins);
		}
		catch(IOException e){
			errors = e.getMessage();
			e.printStackTrace();
			parent.endQuery(false);
			return;
		}
		
		progressString = "saving data on local drive";
		try {
			saveContentInFile(instream);
		} catch (IOException ioe){
			errors = ioe.getMessage();
			parent.endQuery(false);
			return;
		}

		parent.endQuery(true);
	}

	private URL createURL(String idType, String interactorList, String ophidVersion, String ophidOrganism){

		// Values are URL-encoded, so characters such as '&' or '=' in them do not change the query.
		urlString = "http://interactions.example/ophidv2.201/ForwardingServlet?" +
				"proteins=" + URLEncoder.encode(interactorList, StandardCharsets.UTF_8) + 
				"&inputFormat=" + URLEncoder.encode(idType, StandardCharsets.UTF_8) +  
				"&ophidVersion=" + URLEncoder.encode(ophidVersion, StandardCharsets.UTF_8) + 
				"&ophidOrganism=" + URLEncoder.encode(ophidOrganism, StandardCharsets.UTF_8) +
				"&outputFormat=grapherOutput";
		try{
			return new URL(urlString);
		}
		catch(MalformedURLException e){
			errors = e.getMessage();
			e.printStackTrace();
			return null;
		}

	}


	private boolean saveContentInFile(InputStream in) throws IOException{

		// The relative name puts the file in the process working directory; append is false, so
		// each query overwrites the previous result.
		file = new File("navigator.temp.file");
		BufferedWriter buf_out = null;
		FileWriter out = null;
		BufferedReader buf_in = new BufferedReader (new InputStreamReader(in));
		try {
			out = new FileWriter(file, false);
			buf_out = new BufferedWriter(out);

			String input=null;
			while((input = buf_in.readLine()) != null){
				buf_out.write(input);
				// Line endings in the file become the platform separator.
				buf_out.newLine();
			}

			buf_out.close();
			out.close();
			in.close();
			return true;
		} finally {
			if(in != null){
				buf_in.close();
				in.close();
			}
			if(buf_out != null)
				buf_out.close();
		}
	}

	/**
	 * Besides interrupting the thread, this reports failure to the dialog.
	 */
	public void interrupt (){
		super.interrupt();
		parent.endQuery(false);
	}
	
	public String getErrors(){
		return errors;
	}

	public BufferedReader getIn(){
		return in;
	}
	
	public File getFile(){
		return file;
	}

}
