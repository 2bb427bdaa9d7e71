/*
 * Callback receiving the +1 status (1 yes, 0 no) and whether the user confirmed the dialog.
 */
package in.veltafen.plusone;

public interface PlusOneStatusChangeListener
{
	public static final int PLUS_ONE_SATUS_YES = 1;
	public static final int PLUS_ONE_SATUS_NO = 0;
	public void  plusOneStatus (int status, boolean isplusOne);
	
}
