/*
 * String labels for the results of handling a push message, such as duplicate ids, disabled
 * notifications or a created notification; each value spells out its own field name exactly.
 */
package info.solretor.filedownloaderpro.service.structs;

public class PushMessageInfoTypes
{
  public static String messageSendedToClient = "messageSendedToClient";
  public static String clientDisabledNotifications = "clientDisabledNotifications";
  public static String noActionRequired = "noActionRequired";
  public static String dublicatedMessageID = "dublicatedMessageID";
  public static String applicationAlreadyInstalled = "applicationAlreadyInstalled";
  public static String notificationCreated = "notificationCreated";
  public static String notificationDeleted = "notificationDeleted";
  public static String notificationSuccessfull = "notificationSuccessfull";
}
