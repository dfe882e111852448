/*
 * Holds the id, type, text and URL of one push message.
 */
package info.solretor.filedownloaderpro.service.structs;

public class PushMessageData
{
  public String pref_push_message_id;
  public String pref_push_message_type;
  public String pref_push_message_text;
  public String pref_push_message_url;
}
