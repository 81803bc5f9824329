/*
 * Holds one entry's int icon id, title, status text and a boolean colour flag; the constructors
 * fill growing prefixes of these and leave the rest null or false.
 */
package com.obsarex.licaiwu.model;

public class IconText {
	/**
	 * Package-private because it has no modifier, so code in this package can write it directly
	 * and bypass setIcon_id.
	 */
	int   icon_id;
    private String title;
    private String status;
    private boolean textcolor;
    
	public boolean isTextcolor() {
		return textcolor;
	}

	public void setTextcolor(boolean textcolor) {
		this.textcolor = textcolor;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getIcon_id() {
		return icon_id;
	}
	public void setIcon_id(int icon_id) {
		this.icon_id = icon_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public IconText(){}
	public IconText(int icon_id,String title){
		this.icon_id=icon_id;
		this.title=title;
	}
	
	public IconText(int icon_id,String title ,String status){
			this.icon_id=icon_id;
			this.title=title;
			this.status = status;
	}

	public IconText(int icon_id, String title, String status ,boolean textcolor) {
		super();
		this.icon_id = icon_id;
		this.title = title;
		this.status = status;
		this.textcolor = textcolor;
	}
    
}
