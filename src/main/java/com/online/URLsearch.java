/*
 * Calls SOAP web services with ksoap2 and turns each response into strings or OnlineThemeModel
 * lists. Each method builds a SOAP 1.1 request with named parameters and makes a blocking HTTP
 * call. It then copies every property of the response into a String array, in order. A failed call
 * or response yields an empty array, never null. The two Activity methods make two calls each, for
 * names and then package ids, and pair the results by index. They drop packages already installed
 * and build image and store links from each id. They set the shared pm field that isAppInstalled
 * needs.
 */
package com.online;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.myphotokeyboard.bayfay.Utils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class URLsearch {
	/**
	 * Set only by the two Activity-based methods, before they call isAppInstalled. Calling
	 * isAppInstalled before either one leaves pm null.
	 */
	PackageManager pm;

	/**
	 * Sends category and subCategory as the "category" and "subcategory" parameters. It returns
	 * each response property's string form unchanged.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public String[] get_url_as_asked(String category, String subCategory) {
		if (Utils.isUpHoneycomb) {
			// permitAll lifts StrictMode checks for the calling thread. This lets the blocking
			// network call below run even on the main thread without a
			// NetworkOnMainThreadException. The policy stays on that thread after this method
			// returns.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		String SOAP_ACTIONname = "ns_keyboarddictionary/get_url_as_asked";
		String METHOD_NAMEname = "get_url_as_asked";
		String NAMESPACE = "ns_keyboarddictionary";
		String URL = "http://api.themes.example/ws_keyboarddictionary.asmx?WSDL";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		PropertyInfo picategory = new PropertyInfo();
		picategory.setName("category");
		picategory.setValue(category);
		request.addProperty(picategory);
		PropertyInfo pisubcategory = new PropertyInfo();
		pisubcategory.setName("subcategory");
		pisubcategory.setValue(subCategory);
		request.addProperty(pisubcategory);
		envelope.setOutputSoapObject(request);
		// Formats the request the way ASP.NET web services expect, with parameters qualified by
		// the namespace.
		envelope.dotNet = true;
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		try {
			// Transport errors are only printed. The code still goes on to read the response,
			// which then fails and falls to the empty-array catch below.
			androidHttpTransport.call(SOAP_ACTIONname, envelope);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		String[] mStringsmyurls;
		try {
			// trying to retrieve the result (cast to an object class instance)
			SoapObject result = (SoapObject) envelope.getResponse();

			// The array is sized to the property count, so a response with 3 properties gives 3
			// strings in response order.
			mStringsmyurls = new String[result.getPropertyCount()];
			// starting a loop to add every url to mStringsmyurls
			for (int i = 0; i < result.getPropertyCount(); i++) {
				mStringsmyurls[i] = result.getProperty(i).toString();
			}

		} catch (SoapFault e) {
			mStringsmyurls = new String[0];
		} catch (Exception e) {
			// Any other failure, such as reading a response that never arrived, also gives an
			// empty array, so callers can index the result without a null check.
			mStringsmyurls = new String[0];
		}
		return mStringsmyurls;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public String[] get_url_as_asked(String category) {
		if (Utils.isUpHoneycomb) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		String SOAP_ACTIONname = "ns_myphotokeyboard/get_sc_as_asked";
		String METHOD_NAMEname = "get_sc_as_asked";
		String NAMESPACE = "ns_myphotokeyboard";
		String URL = "http://www.api.themes.example/myphotokeyboard/ws_myphotokeyboard.asmx?WSDL";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		PropertyInfo picategory = new PropertyInfo();
		picategory.setName("packagename");
		picategory.setValue(category);
		request.addProperty(picategory);
		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		try {
			androidHttpTransport.call(SOAP_ACTIONname, envelope);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		String[] mStringsmyurls;
		try {
			// trying to retrieve the result (cast to an object class instance)
			SoapObject result = (SoapObject) envelope.getResponse();

			mStringsmyurls = new String[result.getPropertyCount()];
			// starting a loop to add every url to mStringsmyurls
			for (int i = 0; i < result.getPropertyCount(); i++) {
				// Only the prefix differs from the two-argument method; order and count follow the
				// response.
				mStringsmyurls[i] = "http://api.themes.example/myphotokeyboard/sc/"
						+ result.getProperty(i).toString();
			}

		} catch (SoapFault e) {
			mStringsmyurls = new String[0];
		} catch (Exception e) {
			mStringsmyurls = new String[0];
		}
		return mStringsmyurls;

	}
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public ArrayList<OnlineThemeModel> get_url_as_asked(Activity activity) {
		// Must come before the loop below, since isAppInstalled reads pm.
		pm = activity.getPackageManager();
		ArrayList<OnlineThemeModel> models = new ArrayList<OnlineThemeModel>();
		if (Utils.isUpHoneycomb) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// getting project names from the web service
		// Initialization of variables
		String SOAP_ACTIONname = "ns_myphotokeyboard/get_name_as_asked";
		String METHOD_NAMEname = "get_name_as_asked";
		String NAMESPACE = "ns_myphotokeyboard";
		String URL = "http://api.themes.example/myphotokeyboard/ws_myphotokeyboard.asmx?WSDL";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		PropertyInfo picategory = new PropertyInfo();
		picategory.setName("packagename");
		// The key is the running app's package name, not a value from the caller.
		picategory.setValue(activity.getPackageName());
		request.addProperty(picategory);
		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;
		HttpTransportSE se = new HttpTransportSE(URL);
		try {
			se.call(SOAP_ACTIONname, envelope);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		SoapObject result;
		String[] mProjectNameArray;
		try {
			// trying to retrieve the result (cast to an object class instance)
			result = (SoapObject) envelope.getResponse();

			// Names are kept in response order; position i is later paired with id i.
			mProjectNameArray = new String[result.getPropertyCount()];
			// starting a loop to add every project name to mProjectNameArray
			for (int i = 0; i < result.getPropertyCount(); i++) {
				mProjectNameArray[i] = result.getProperty(i).toString();
			}
		} catch (SoapFault e) {
			mProjectNameArray = new String[0];
		} catch (NullPointerException ex) {
			Log.e("main", "null pointer " + ex);
			mProjectNameArray = new String[0];
		}

		// getting project ids from the web service
		// Initialization of variables
		SOAP_ACTIONname = "ns_myphotokeyboard/get_url_as_asked";
		METHOD_NAMEname = "get_url_as_asked";
		NAMESPACE = "ns_myphotokeyboard";
		URL = "http://api.themes.example/myphotokeyboard/ws_myphotokeyboard.asmx?WSDL";
		// The second call gets a new request, envelope and transport, so the name response read
		// above stays intact.
		SoapObject request1 = new SoapObject(NAMESPACE, METHOD_NAMEname);
		SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		PropertyInfo picategory1 = new PropertyInfo();
		picategory1.setName("packagename");
		picategory1.setValue(activity.getPackageName());
		request1.addProperty(picategory1);
		envelope1.setOutputSoapObject(request1);
		envelope1.dotNet = true;
		HttpTransportSE se1 = new HttpTransportSE(URL);
		try {
			se1.call(SOAP_ACTIONname, envelope1);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		String[] mProjectIdArray;
		try {
			// trying to retrieve the result (cast to an object class instance)
			result = (SoapObject) envelope1.getResponse();

			mProjectIdArray = new String[result.getPropertyCount()];
			// starting a loop to add every project id to mProjectIdArray
			for (int i = 0; i < result.getPropertyCount(); i++) {
				mProjectIdArray[i] = result.getProperty(i).toString();
			}

		} catch (SoapFault e) {
			mProjectIdArray = new String[0];
		} catch (NullPointerException ex) {
			Log.e("main", "null pointer " + ex);
			mProjectIdArray = new String[0];
		}

		// after getting project name and project ids mProject[NameId]Array get
		// urls to images of installable apps
		try {
			// The id array drives the loop, so ids with no name at the same index are the limit.
			// If there are fewer names than ids, the index error falls to the empty catch below,
			// and the models built so far are returned.
			for (int i = 0; i < mProjectIdArray.length; i++) {
				if (!isAppInstalled(mProjectIdArray[i])) {
					// For id "com.x.theme", the image link is the base address plus
					// "com.x.theme.png", and the store link ends in "details?id=com.x.theme".
					// RecommandedFragment later cuts the package name back out of that store link
					// at the "=".
					models.add(new OnlineThemeModel(mProjectNameArray[i],
							"http://api.themes.example/myphotokeyboard/"
									+ mProjectIdArray[i] + ".png",
							"http://play.google.com/store/apps/details?id="
									+ mProjectIdArray[i]));
				}
			}
			return models;
		} catch (Exception e) {
		}

		// Reached only after an exception in the loop; the list may be partly filled or empty.
		return models;

	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public ArrayList<OnlineThemeModel> get_recommanded_as_asked(
			Activity activity, String timeZone) {
		pm = activity.getPackageManager();
		ArrayList<OnlineThemeModel> models = new ArrayList<OnlineThemeModel>();
		if (Utils.isUpHoneycomb) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// getting project names from the web service
		// Initialization of variables
		String SOAP_ACTIONname = "ns_myphotokeyboard/get_name_by_timezone";
		String METHOD_NAMEname = "get_name_by_timezone";
		String NAMESPACE = "ns_myphotokeyboard";
		String URL = "http://api.themes.example/myphotokeyboard/ws_myphotokeyboard.asmx?WSDL";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		PropertyInfo picategory = new PropertyInfo();
		picategory.setName("packagename");
		picategory.setValue(activity.getPackageName());
		request.addProperty(picategory);
		PropertyInfo pisubcategory = new PropertyInfo();
		// Added after "packagename"; both calls send the same pair of parameters.
		pisubcategory.setName("timezone");
		pisubcategory.setValue(timeZone);
		request.addProperty(pisubcategory);
		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;
		HttpTransportSE se = new HttpTransportSE(URL);
		try {
			se.call(SOAP_ACTIONname, envelope);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		SoapObject result;
		String[] mProjectNameArray;
		try {
			// trying to retrieve the result (cast to an object class instance)
			result = (SoapObject) envelope.getResponse();

			mProjectNameArray = new String[result.getPropertyCount()];
			// starting a loop to add every project name to mProjectNameArray
			for (int i = 0; i < result.getPropertyCount(); i++) {
				mProjectNameArray[i] = result.getProperty(i).toString();
			}
		} catch (SoapFault e) {
			mProjectNameArray = new String[0];
		} catch (NullPointerException ex) {
			Log.e("main", "null pointer " + ex);
			mProjectNameArray = new String[0];
		}

		// getting project ids from the web service
		// Initialization of variables
		SOAP_ACTIONname = "ns_myphotokeyboard/get_url_by_timezone";
		METHOD_NAMEname = "get_url_by_timezone";
		NAMESPACE = "ns_myphotokeyboard";
		URL = "http://api.themes.example/myphotokeyboard/ws_myphotokeyboard.asmx?WSDL";
		SoapObject request1 = new SoapObject(NAMESPACE, METHOD_NAMEname);
		SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		PropertyInfo picategory1 = new PropertyInfo();
		picategory1.setName("packagename");
		picategory1.setValue(activity.getPackageName());
		request1.addProperty(picategory1);
		PropertyInfo pisubcategory1 = new PropertyInfo();
		pisubcategory1.setName("timezone");
		pisubcategory1.setValue(timeZone);
		request1.addProperty(pisubcategory1);
		envelope1.setOutputSoapObject(request1);
		envelope1.dotNet = true;
		HttpTransportSE se1 = new HttpTransportSE(URL);
		try {
			se1.call(SOAP_ACTIONname, envelope1);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		String[] mProjectIdArray;
		try {
			// trying to retrieve the result (cast to an object class instance)
			result = (SoapObject) envelope1.getResponse();

			// The second response is read into the same result variable; the names were already
			// copied out.
			mProjectIdArray = new String[result.getPropertyCount()];
			// starting a loop to add every project id to mProjectIdArray
			for (int i = 0; i < result.getPropertyCount(); i++) {
				mProjectIdArray[i] = result.getProperty(i).toString();
			}

		} catch (SoapFault e) {
			mProjectIdArray = new String[0];
		} catch (NullPointerException ex) {
			Log.e("main", "null pointer " + ex);
			mProjectIdArray = new String[0];
		}

		// after getting project name and project ids mProject[NameId]Array get
		// urls to images of installable apps
		try {
			// Pairs names and ids by index and skips installed packages, exactly as in the
			// Activity variant of get_url_as_asked.
			for (int i = 0; i < mProjectIdArray.length; i++) {
				if (!isAppInstalled(mProjectIdArray[i])) {
					models.add(new OnlineThemeModel(mProjectNameArray[i],
							"http://api.themes.example/myphotokeyboard/"
									+ mProjectIdArray[i] + ".png",
							"http://play.google.com/store/apps/details?id="
									+ mProjectIdArray[i]));
				}
			}
			return models;
		} catch (Exception e) {
		}

		return models;

	}

	/**
	 * Treats the argument as a package name. getPackageInfo returns only if that package is
	 * installed and throws NameNotFoundException otherwise, which maps to false. It needs pm
	 * already set by one of the Activity methods.
	 */
	private boolean isAppInstalled(String uri) {
		boolean app_installed = false;
		try {

			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public String[] get_all_detail_by_category(String category) {
		if (Utils.isUpHoneycomb) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		String SOAP_ACTIONname = "ns_getsticker/get_all_detail_by_category";
		String METHOD_NAMEname = "get_all_detail_by_category";
		String NAMESPACE = "ns_getsticker";
		String URL = "http://api.themes.example/getsticker/ws_getsticker.asmx?WSDL";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		PropertyInfo picategory = new PropertyInfo();
		picategory.setName("packagename");
		picategory.setValue(category);
		request.addProperty(picategory);
		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		try {
			androidHttpTransport.call(SOAP_ACTIONname, envelope);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		String[] mStringsmyurls;
		try {
			// trying to retrieve the result (cast to an object class instance)
			SoapObject result = (SoapObject) envelope.getResponse();

			// One string per response property, in order, with no prefix added.
			mStringsmyurls = new String[result.getPropertyCount()];
			// starting a loop to add every entry to mStringsmyurls
			for (int i = 0; i < result.getPropertyCount(); i++) {
				mStringsmyurls[i] = result.getProperty(i).toString();
			}

		} catch (SoapFault e) {
			mStringsmyurls = new String[0];
		} catch (Exception e) {
			mStringsmyurls = new String[0];
		}
		return mStringsmyurls;
	}

}
