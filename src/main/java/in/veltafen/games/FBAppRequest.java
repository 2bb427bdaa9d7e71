package in.veltafen.games;

/**
 * A Facebook app request. requestName is its type, sent in its data; friendId is the friend an
 * outgoing request goes to. A received request also names its sender and its id.
 */
public class FBAppRequest {
	public String requestName;
	public String msg;
	public String friendId;
	public String sender;
	public String senderId;
	public String requestId;

	public FBAppRequest(String requestName, String msg, String friendId) {
		this.requestName = requestName;
		this.msg = msg;
		this.friendId = friendId;
	}

	public FBAppRequest(String requestName, String msg, String sender, String senderId,
			String requestId) {
		this.requestName = requestName;
		this.msg = msg;
		this.sender = sender;
		this.senderId = senderId;
		this.requestId = requestId;
	}
}
