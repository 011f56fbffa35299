package com.landavik.drivercoach.network;

/**
 * What a sign-in sends: the phone, the password and the device id.
 */
public class LoginBean {

	private String userName;
	private String passWord;
	private String imei;

	public LoginBean(String userName, String passWord, String imei) {
		this.userName = userName;
		this.passWord = passWord;
		this.imei = imei;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public String getImei() {
		return imei;
	}
}
