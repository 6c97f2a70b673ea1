// Stand-in part: replies of the ONU telnet stand-in (OnuStandIn) that chain B (StOnuInspect / OnuInspector)
// needs beyond those of chain V (OnuReplies). Filled by the onu-B helper.
package welvitor.stub.devices;

public class OnuRepliesB {
	public static void register(OnuStandIn onu) {
	}
}
