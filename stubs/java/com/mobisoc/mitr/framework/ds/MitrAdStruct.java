// Stand-in for the Mitr framework's data structures (outside code that no registry serves).
package com.mobisoc.mitr.framework.ds;

/**
 * One ad, or one ad event for the log. Its fields, in wire order: the
 * nine texts adId, serverid, userAction, action, adUrl, contentId, displayText, type and imgUrl,
 * then the image's name, the image (a MitrResource or null) and the impression-click URLs (a
 * MitrVector of MitrString or null). Texts start as "".
 */
public class MitrAdStruct extends MitrStruct {

	public static final int STRUCT_TYPE = 1;

	public String adId = "";
	public String serverid = "";
	public String userAction = "";
	public String action = "";
	public String adUrl = "";
	public String contentId = "";
	public String displayText = "";
	public String type = "";
	public String imgUrl = "";
	private String imageName = "";
	private MitrResource imageRes;
	private MitrVector impClicks;

	public MitrAdStruct() {
		super(STRUCT_TYPE);
	}

	public MitrAdStruct(MitrVector fields) {
		this();
		adId = fields.elementAt(0).toString();
		serverid = fields.elementAt(1).toString();
		userAction = fields.elementAt(2).toString();
		action = fields.elementAt(3).toString();
		adUrl = fields.elementAt(4).toString();
		contentId = fields.elementAt(5).toString();
		displayText = fields.elementAt(6).toString();
		type = fields.elementAt(7).toString();
		imgUrl = fields.elementAt(8).toString();
		imageName = fields.elementAt(9).toString();
		imageRes = (MitrResource) fields.elementAt(10);
		impClicks = (MitrVector) fields.elementAt(11);
	}

	public MitrVector getFields() {
		MitrVector fields = new MitrVector();
		String[] texts = { adId, serverid, userAction, action, adUrl, contentId, displayText, type, imgUrl, imageName };
		for (String text : texts) {
			fields.addElement(new MitrString(text));
		}
		fields.addElement(imageRes);
		fields.addElement(impClicks);
		return fields;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getImageName() {
		return imageName;
	}

	public MitrResource getImageRes() {
		return imageRes;
	}

	public void setImageRes(MitrResource imageRes) {
		this.imageRes = imageRes;
	}

	public MitrVector getImpClicks() {
		return impClicks;
	}
}
