/*
 * Short network codes; like PublishingNames, these fields can be reassigned and are not constants.
 */
package info.solretor.filedownloaderpro.main.structs;

public class PublishingNetworks
{
    /* Publishing Networks */

    public static String google = "G";

    public static String waptrick = "WT";
}
