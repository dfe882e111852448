/*
 * Mutable holder pairing a consumer id with a slowdown delay and a used-bandwidth total.
 */
package info.solretor.filedownloaderpro.main.structs;

public class BandwidthConsumer
{
    public int consumerID;
    public int slowMilisecond;
    public long usedBandwidth;
}
