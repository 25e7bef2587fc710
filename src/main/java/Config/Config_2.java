/*
 * Holds one shared, mutable setting as a static field.
 */
package Config;

public class Config_2 {

	// File name, without ".jpg", of the gallery image saved at the external storage root.
	public static String selectedImageName = "zipper_background";

}
