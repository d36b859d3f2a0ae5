/*
 * Holds one place read from the map XML, with every field, coordinates included, kept as a string
 * and readable only through getters.
 */
package kr.go.meltavo.menu4;

public class ShowMapItem {

	private String category;
	private String name;
	private String tel;
	private String latitude;
	private String longitude;
	private String url;
	
	public String getCategory(){
		return category;
	}
	
	public String getName(){
		return name;
	}
	
	public String getTel(){
		return tel;
	}
	
	public String getLatitude(){
		return latitude;
	}
	
	public String getLongitude(){
		return longitude;
	}

	public String getUrl(){
		return url;
	}
	
	/**
	 * Stores each argument exactly as given, null included.
	 */
	public ShowMapItem(String _category, String _name, String _tel, String _latitude, String _longitude, String _url) {
		category = _category;
		name = _name;
		tel = _tel;
		latitude = _latitude;
		longitude = _longitude;
		url = _url;
	}
	
}
