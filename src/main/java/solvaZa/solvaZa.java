/*
 * Validates a signed, encrypted sign-on cookie and returns its decrypted text, or an empty string
 * when any check fails. The shorter overloads fill in EST_OFFSET, an empty debug prefix and an
 * ahead limit of 0, then call the six-argument method. That method has cookieAux verify and
 * decrypt the cookie in AUTH_SYMCONF mode, then checks the system name, the environment field and
 * the trailing yyyyMMddHHmm timestamp against a zone-shifted current time. The decrypted text is
 * '|' separated: the last field is the timestamp and the one before it is the environment. Every
 * method is static synchronized, so all calls run one at a time on the class lock.
 */
package solvaZa;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

public class solvaZa {
	public solvaZa(){
	}
	
	public synchronized static String solvaZa(String inCookie, String strSystem, String strEnv ){
		return solvaZa(inCookie,strSystem,strEnv,EST_OFFSET,"", TIMESTAMP_AHEAD_DEFAULT );
	}
	public synchronized static String solvaZa(String inCookie, String strSystem, String strEnv, int zoneOffset){
		return solvaZa(inCookie,strSystem,strEnv,zoneOffset,"", TIMESTAMP_AHEAD_DEFAULT);
	}

	public synchronized static String solvaZa(String inCookie, String strSystem, String strEnv, int zoneOffset, String strDebugOut){
		return solvaZa(inCookie,strSystem,strEnv,zoneOffset,strDebugOut, TIMESTAMP_AHEAD_DEFAULT);
	}

	/**
	 * Each rejection is logged at LOG_ERROR and returns ""; an exception anywhere in the checks,
	 * such as a null strEnv or an unparsable timestamp, is caught below and also yields "".
	 */
	public synchronized static String solvaZa(String inCookie, String strSystem, String strEnv, int zoneOffset, String strDebugOut, int nAheadTimeLimit){

		String cookieStr = "";
		Calendar cookieTime, adjustedTime;

		cookieAux esCookieCheck = new cookieAux();
		esCookieCheck.setdevMode ( false );
		// The trimmed prefix goes to cookieAux through a static call, not to this instance; the
		// tests pass a directory path here and find a dated .err file under it.
		if(strDebugOut != null)
			cookieAux.setCSPDebug( strDebugOut.trim() );

		try {
			cookieStr = esCookieCheck.verifyCookie( inCookie, cookieAux.AUTH_SYMCONF);
			// verifyCookie reports a bad signature or failed decryption with an empty string.
			if (cookieStr.length() == 0) {
				cookieAux.logDebug("Extender Validation failed.\n", cookieAux.LOG_ERROR);
				return "";
			}

			// Only the exact, case-sensitive name "CSP" passes; a null strSystem is not contained
			// either, so it is rejected.
			Vector vSys = new Vector();			
			vSys.addElement("CSP");
			if (! vSys.contains(strSystem)) {
				cookieAux.logDebug("System mismatch [" + strSystem + "]\n", cookieAux.LOG_ERROR);
				return "";
			}

			String strE = getValidationEnv(cookieStr).trim();
			strEnv = strEnv.trim();
			// Without a comma, strEnv must equal the cookie's environment exactly; with a comma it
			// is treated as a list.
			if (strEnv.indexOf(',') == -1){
				if (!strEnv.equals(strE)) {
					cookieAux.logDebug("Validation failed [" + strE + "]!=[" + strEnv +"]\n", cookieAux.LOG_ERROR);
					return "";
				}
			} else {
				//check if found in list
				if (!strEnv.startsWith(DELIM)) {
					strEnv = DELIM + strEnv;
				}
				if (!strEnv.endsWith(DELIM)) {
					strEnv = strEnv + DELIM;
				}
				// Both ends are wrapped in commas so that only whole entries match: "XPROD,PRODX"
				// becomes ",XPROD,PRODX,", which does not contain ",PROD,".
				if (strEnv.indexOf(DELIM + strE + DELIM) == -1) {
					cookieAux.logDebug(
						"Validation failed [" + DELIM + strE + DELIM +"]!=[" + strEnv +"]\n",
						 cookieAux.LOG_ERROR);
					return "";
				}
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
			ParsePosition pos = new ParsePosition(0);
			cookieTime =new GregorianCalendar();
			// The current time is shifted by -zoneOffset+EST_OFFSET hours: -5 gives 0, while -7
			// gives +2, so a stamp 30 minutes ahead is treated as expired.
			adjustedTime = new GregorianCalendar();

			//shift the current time by the difference between the given zone and EST
			adjustedTime.add(Calendar.HOUR_OF_DAY,-zoneOffset+EST_OFFSET);

			String dateTimeStamp = getDateTimeStamp(cookieStr);

			// If parsing fails, parse returns null and setTime throws, which lands in the catch.
			cookieTime.setTime( sdf.parse(dateTimeStamp, pos) );
			// The parsed stamp has zero seconds while adjustedTime carries the current seconds, so
			// a stamp for the current minute already counts as expired.
			if ( cookieTime.before(adjustedTime)) {
				cookieAux.logDebug("Cookie expired: [timestamp = " +
					"year,day,hour,min = " +
					cookieTime.get(Calendar.YEAR) + "," +
					cookieTime.get(Calendar.DAY_OF_YEAR) + "," +
					cookieTime.get(Calendar.HOUR_OF_DAY) + "," +
					cookieTime.get(Calendar.MINUTE) + "]" +
					"\n< [current adjusted time " +
					adjustedTime.get(Calendar.YEAR) + "," +
					adjustedTime.get(Calendar.DAY_OF_YEAR) + "," +
					adjustedTime.get(Calendar.HOUR_OF_DAY) + "," +
					adjustedTime.get(Calendar.MINUTE) + "]" +
					"\n" +
					" Current time adjusted by " + (-zoneOffset+EST_OFFSET) + " hours.",
					 cookieAux.LOG_ERROR);
				return "";
			} else if (nAheadTimeLimit != 0) {

				// 0 skips this check. Any other value is clamped to 10..60 minutes, so 5 becomes
				// 10 and 120 becomes 60.
				if (nAheadTimeLimit < TIMESTAMP_AHEAD_LLIMIT)
					nAheadTimeLimit = TIMESTAMP_AHEAD_LLIMIT;
				else if (nAheadTimeLimit > TIMESTAMP_AHEAD_ULIMIT)
					nAheadTimeLimit = TIMESTAMP_AHEAD_ULIMIT;

				// The limit is added to the already shifted time, so a stamp 90 minutes ahead
				// fails even with a requested limit of 120, because that limit is clamped to 60.
				adjustedTime.add(Calendar.MINUTE, nAheadTimeLimit);
				if ( cookieTime.after(adjustedTime) ) {
					cookieAux.logDebug("Cookie invalid by short term standard:\n" +
						" [timestamp = " +
						"year,day,hour,min = " +
						cookieTime.get(Calendar.YEAR) + "," +
						cookieTime.get(Calendar.DAY_OF_YEAR) + "," +
						cookieTime.get(Calendar.HOUR_OF_DAY) + "," +
						cookieTime.get(Calendar.MINUTE) + "]" +
						"\n> [current adjusted time = " +
						adjustedTime.get(Calendar.YEAR) + "," +
						adjustedTime.get(Calendar.DAY_OF_YEAR) + "," +
						adjustedTime.get(Calendar.HOUR_OF_DAY) + "," +
						adjustedTime.get(Calendar.MINUTE) + "]" +
						"\n" +
						" Current time adjusted by " +
						(-zoneOffset+EST_OFFSET) +
						" hours, " + 
						nAheadTimeLimit +
						" minutes = ",
						cookieAux.LOG_ERROR);
					return "";
				} 
			}
		}
		catch (Exception ex) 
		{
			cookieAux.logDebug("Exception [" + ex + "]\n", cookieAux.LOG_ERROR);
			cookieStr = "";
		}
		return cookieStr;
	}	
	
	/**
	 * Returns the second-to-last token, for example "PROD" from "a|CSP|PROD|t", or "" when there
	 * is only one token. StringTokenizer drops empty fields, so "a||t" yields "a".
	 */
	private static synchronized String getValidationEnv(String cookieStr){
		StringTokenizer st = new StringTokenizer(cookieStr, "|");
		String temp = new String();
		String strRetVal = new String();
		
		while (st.hasMoreTokens()) {
			strRetVal = temp;
			temp = st.nextToken();
		}
		
		return strRetVal;
	}

	/**
	 * Returns the last token, or "" when the string holds no tokens.
	 */
	private static synchronized String getDateTimeStamp(String cookieStr){
		StringTokenizer st = new StringTokenizer(cookieStr, "|");
		String strRetVal = new String();
		
		while (st.hasMoreTokens()) {
			strRetVal = st.nextToken();
		}
		
		return strRetVal;
	}
	
	/**
	 * True as soon as any character is an uppercase letter; an empty string gives false.
	 */
	private static synchronized boolean isNewStyle(String cookieStr){
		boolean retVal = false;
		for (int i = 0; i < cookieStr.length(); i++){
			if (Character.isUpperCase(cookieStr.charAt(i))) {
				retVal = true;
				break;
			}
		}
		return retVal;
	}
	
	private static String _logId = "solvaZa";
	/**
	 * Used as the default zoneOffset; with that default the hour shift above is zero.
	 */
	private static int EST_OFFSET = -5; //hours
	private static String DELIM = ",";

	private static int TIMESTAMP_AHEAD_LLIMIT = 10; //10 minutes is the min interval we will enforce
	private static int TIMESTAMP_AHEAD_ULIMIT = 60; //60 minutes is the max interval we will enforce
	private static int TIMESTAMP_AHEAD_DEFAULT = 0; //0 unless turned on with param
}
