/*
 * Holds one note's text, a selection flag and its date as display-ready text.
 */
package app.secure.guard;

public class NotesModel
{
	String note ;
	boolean isChecked;
	String date;
	public NotesModel(String note,boolean isChecked, String date)
	{
		this.note = note;
		this.isChecked =  isChecked;		
		this.date= date;
	}
	
}
