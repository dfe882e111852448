/*
 * Mutable observer message: an action plus string, state, integer and float payloads, all null
 * until set.
 */
package info.solretor.filedownloaderpro.main.structs;

public class ObserverData
{
    public LauncherModelActions mAction;
    public String mString;
    public ModelStates mState;
    public Integer mInteger;
    public Float mFloat;
}
