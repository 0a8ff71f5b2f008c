// Stand-in for the outside library krb.database: picks a broad category for a node from its GO term
// descriptions, by the category whose keywords they name most often.
package krb.database;

public class AddOntology {

	private static final String[][] CATEGORIES = {
			{ "Cell cycle", "cell cycle", "cyclin", "mitotic", "kinase inhibitor" },
			{ "Cell death", "apoptotic", "apoptosis", "cell death" },
			{ "DNA repair", "dna repair", "dna damage" },
			{ "Transcription", "transcription", "acetyltransferase", "chromatin" },
			{ "Protein degradation", "ubiquitin", "proteasom" },
			{ "Transport", "transport", "extracellular", "fatty acid" } };

	/** Returns "Unclassified" when no keyword is named. */
	public static String categorySelect(String descriptions) {
		String text = descriptions.toLowerCase();
		String best = "Unclassified";
		int bestCount = 0;
		for (String[] category : CATEGORIES) {
			int count = 0;
			for (int k = 1; k < category.length; k++) {
				for (int at = text.indexOf(category[k]); at >= 0; at = text.indexOf(category[k], at + 1)) {
					count++;
				}
			}
			if (count > bestCount) {
				best = category[0];
				bestCount = count;
			}
		}
		return best;
	}
}
