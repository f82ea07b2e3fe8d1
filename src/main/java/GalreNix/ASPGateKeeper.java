package GalreNix;

import solvaZa.solvaZa;

/**
 * Decrypts and validates CSP security cookies.
 */
public class ASPGateKeeper {
	/**
	* method DecriptCookie(String CookieContent, String Application, String ServerName)
	* 
	* @param CookieContent Is the content of the cookie that the user will provide
	* @param Application Is the name of the application, in the case of this COE the system should be "CSP"
	* @param ServerName Is the server or mode that you are requesting to work with, or a comma separated list of them; if the mode carried in the cookie does not match, the request is rejected returning a blank
	* @return a blank in the case that the cookie or any of the parameter where mistyped or the system was unable to process the cookie, a string with the complete decripted content of the cookie
	*/
	public String DecriptCookie(String CookieContent, String Application, String ServerName){
		return solvaZa.solvaZa(CookieContent,Application,ServerName);
	}

	/**
	* method DecriptCookie(String CookieContent, String Application, String ServerName, int timezone)
	* 
	* @param CookieContent Is the content of the cookie that the user will provide
	* @param Application Is the name of the application, in the case of this COE the system should be "CSP"
	* @param ServerName Is the server or mode that you are requesting to work with, or a comma separated list of them; if the mode carried in the cookie does not match, the request is rejected returning a blank
	* @param timezone Is the time zone offset from GMT in hours
	* @return a blank in the case that the cookie or any of the parameter where mistyped or the system was unable to process the cookie, a string with the complete decripted content of the cookie
	*/
	public String DecriptCookie(String CookieContent, String Application, String ServerName, int timezone){
		return solvaZa.solvaZa(CookieContent,Application,ServerName, timezone);
	}

	/**
	* method DecriptCookie(String CookieContent, String Application, String ServerName, int timezone, String LogName)
	* 
	* @param CookieContent Is the content of the cookie that the user will provide
	* @param Application Is the name of the application, in the case of this COE the system should be "CSP"
	* @param ServerName Is the server or mode that you are requesting to work with, or a comma separated list of them; if the mode carried in the cookie does not match, the request is rejected returning a blank
	* @param timezone Is the time zone offset from GMT in hours
	* @param LogName Is the prefix (usually a directory) of the error log file; empty disables logging
	* @return a blank in the case that the cookie or any of the parameter where mistyped or the system was unable to process the cookie, a string with the complete decripted content of the cookie
	*/
	public String DecriptCookie(String CookieContent, String Application, String ServerName, int timezone, String LogName){
		return solvaZa.solvaZa(CookieContent,Application,ServerName, timezone, LogName);
	}
}
