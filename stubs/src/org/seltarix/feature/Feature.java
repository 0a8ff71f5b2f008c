// Stand-in for the host program's node feature type. A feature shows its values through toString.
package org.seltarix.feature;

public interface Feature {
}
