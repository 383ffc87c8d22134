package app.secure.guard;

/**
 * An entry of the images vault: a folder, or an image file with its selection flag.
 */
public class ImagesImageModel {
	String fileName;
	String path;
	boolean isFile;
	boolean NeedBorder;
	boolean isChecked;

	/**
	 * path is absolute; when a folder is tapped it becomes the fragment's current folder.
	 */
	public ImagesImageModel(String fileName, String path, boolean isFile) {
		this.fileName = fileName;
		this.path = path;
		this.isFile = isFile;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean getchecked() {
		return isChecked;
	}
}
