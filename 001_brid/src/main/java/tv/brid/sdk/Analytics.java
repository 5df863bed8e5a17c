/*
 * Builds analytics ping URLs from player, video and ad values. createLogStatData returns its query
 * string to the caller. logVideoStats and logAdsStats pass theirs to setUrl, which completes
 * relative paths with a services host and stores the parsed URL in the url field. The host is
 * chosen from the static TEST_ON_DEV flag each time setUrl runs.
 */
package tv.brid.sdk;

import android.os.Build;

import java.net.MalformedURLException;
import java.net.URL;

import tv.brid.domain.Channel;
import tv.brid.sdk.brid_network.network.Constants;

public class Analytics {
	/**
	 * Mutable switch read by setUrl on each call; when true, relative paths get the dev domain
	 * instead of the services domain.
	 */
	public static Boolean	TEST_ON_DEV = false;
	public static final Boolean TEST = true;
	public static final String BRID_SERVICES_DOMAIN	= "services.player.example";
	public static final String BRID_SERVICES_DOMAIN_DEV	= "dev.player.example";
	
	/**
	 * Holds the last URL parsed by setUrl and stays null until the first successful call.
	 */
	private URL url = null;
	
	/**
	 * Every String argument must be non-null, since isEmpty or length is called on each. Empty
	 * values drop their key, so partnerId "5", playerId "7", all other strings empty, playlistNum
	 * 0 and a null channel give the base URL plus
	 * ping.gif?p=5&pid=7&b=o&pr=p&m=1&os=a&ap=1&apv=1.4.5. Unlike the other builders, this one
	 * does not call setUrl.
	 */
	public String createLogStatData(String partnerId, String ownerId, String playerId, String videoId, // required 
			String requestType, String playerSize, // required 
			String adType, String printsType, String adErrorCode, String publisher, // optional params for errors
			String devicePlatform, String inView, String adPosition, String adId, String isDrm, String adScheduled,  // Ads Call params
			int playlistNum, Channel channel) throws Exception {
		
		
		// main parameters for TV 
		String data = Constants.getBASE_URL_FOR_ANALYTICS() + "ping.gif?";
		
		if (!partnerId.isEmpty())
			data += "p=" + partnerId + "&";     // required
		if (!playerId.isEmpty())
			data += "pid=" + playerId + "&";  // required
		if (!ownerId.isEmpty())
			data += "ow=" + ownerId + "&";	// required
		if (!videoId.isEmpty())
			data += "id=" + videoId + "&"; 	// optional
		if (!playerSize.isEmpty())
			data += "s=" + playerSize + "&"; // optional
		if (!requestType.isEmpty())
			data += "e=" + requestType + "&"; // required
		if (!publisher.isEmpty())
			data += "pub=" + publisher + "&"; // required
		data += "b=o&"; // required board
		if (!devicePlatform.isEmpty())
			data += "dp=" + devicePlatform + "&"; // required
		if (!inView.isEmpty())
			data += "iv=" + inView + "&";  // required
		if (!adId.isEmpty())
			data += "as=" + adId + "&"; // required
		if (!adPosition.isEmpty())
			data += "pp=" + adPosition + "&"; // required
		if (!isDrm.isEmpty())
			data += "v=" + isDrm + "&"; // required
		if (!adScheduled.isEmpty())
			data += "sc=" + adScheduled + "&";	// required	
		
		// The fixed tail ends without an ampersand, so each optional key after it starts with one.
		data += "pr=p&m=1&os=a&ap=1&apv=" + BuildConfig.PLAYER_VERSION; // required
		// Stats --------------- end

		// Ads error state parameters
		if (adType.length() > 0) {
			// printsType is sent only together with a non-empty adType.
			data += "&at=" + adType + "&par=i&wp=" + printsType;
		}
		if (adErrorCode.length() > 0) {
			data += "&v=" + adErrorCode;
		}
		if (playlistNum != 0) {
			data += "&plid=" + String.valueOf(playlistNum);
		}
		if (channel!=null) {
			data += "&ch=" + String.valueOf(channel.getId());
		}
		
		System.out.println("---------------------- " + data);
		
		return data;
	}
	
	/**
	 * Appends every key unconditionally, so an empty argument yields a key with no value such as
	 * id=&. The URL that setUrl returns is discarded and kept only in the field.
	 */
	void logVideoStats(String partnerId, String ownerId, String playerId, String videoId, // required 
			String requestType, String playerSize, // required 
			String devicePlatform) throws Exception { // required 

		String urlString = Constants.getBASE_URL_FOR_ANALYTICS() + "ping.gif?"; // required
		urlString += "p=" + partnerId + "&";    // required     
		urlString += "pid=" + playerId + "&"; // required	
		urlString += "ow=" + ownerId + "&"; // required	
		urlString += "id=" + videoId + "&";	// optional	
		urlString += "b=o&";  // required
		urlString += "s=" + playerSize + "&"; // optional	
		urlString += "e=" + requestType + "&";	// required		
		urlString += "dp=" + devicePlatform + "&";	// required	
		urlString += "pr=p&m=1&os=a&ap=1&apv=" + BuildConfig.PLAYER_VERSION; // required

		setUrl(urlString);
	}	
	
	/**
	 * Appends every key unconditionally, as logVideoStats does, with the ad keys added; the error
	 * keys follow only when adType or adErrorCode is non-empty.
	 */
	void logAdsStats(String partnerId, String ownerId, String playerId, String videoId, // required 
			String requestType, String playerSize, // required 
			String adType, String printsType, String adErrorCode, String publisher, // optional params for errors
			String devicePlatform, String inView, String adPosition, String adId, String isDrm ) throws Exception { // Ads Call required params
	
		String urlString = Constants.getBASE_URL_FOR_ANALYTICS() + "ping.gif?"; // required
		urlString += "p=" + partnerId + "&";    // required     
		urlString += "pid=" + playerId + "&"; // required	
		urlString += "ow=" + ownerId + "&"; // required
		urlString += "id=" + videoId + "&";	// optional		
		urlString += "s=" + playerSize + "&"; // optional	
		urlString += "e=" + requestType + "&";	// required	
		urlString += "pub=" + publisher + "&";	// required	
		urlString += "dp=" + devicePlatform + "&";	// required	
		urlString += "iv=" + inView + "&";  // required
		urlString += "aid=" + adId + "&"; // required
		urlString += "v=" + isDrm + "&"; // required
		urlString += "pp=" + adPosition + "&"; // optional	
		urlString += "pr=p&m=1&os=a&ap=1&apv=" + BuildConfig.PLAYER_VERSION;

		// Ads error state parameters
		if (adType.length() > 0) {
			urlString += "&at=" + adType + "&par=i&wp=" + printsType;
		}
		if (adErrorCode.length() > 0) {
			urlString += "&v=" + adErrorCode;
		}
		
		setUrl(urlString);
		
	}


	public URL setUrl(String url) throws MalformedURLException {
		if ( !url.startsWith("http") ) {
			if ( !url.startsWith("/") ) {
				url = "/" + url;
			}
			url = "https://" + ((Analytics.TEST_ON_DEV)? Analytics.BRID_SERVICES_DOMAIN_DEV : Analytics.BRID_SERVICES_DOMAIN) + url;
		}
		// older devices fall back to plain http
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
			// Runs after host completion, so both given and completed https URLs are downgraded on
			// devices below KITKAT_WATCH.
			url = url.replace("https://", "http://");
		}
		// Throws MalformedURLException for strings the URL constructor rejects, leaving the
		// previous url field unchanged.
		this.url = new URL(url);
		return this.url;
	}
}
