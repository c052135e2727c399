/*
 * Robolectric tests of the helpers with no server involved: the JSON parser against inline
 * answers, the MD5 helper, the preference holder, the file logger and the manifest meta-data
 * reader. The parser test clears the shared news list first, so the parsed article lands at index
 * 0.
 */
package com.lorvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.os.Environment;

import com.lorvavo.dataholder.MyPrefs;
import com.lorvavo.dataholder.NewsItem;
import com.lorvavo.dataholder.ServerResponseGET;
import com.lorvavo.util.JSONParser;
import com.lorvavo.util.Logger;
import com.lorvavo.util.ManifestData;
import com.lorvavo.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {

	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void jsonParserFillsTheHoldersAndTheAppsLists() {
		INCApp.newsItemList.clear();
		// The parser accepts single-quoted JSON. Each channel and category map becomes id/name
		// holders behind a leading "Select All" entry, which puts the first server entry at index
		// 1.
		JSONParser.parseGetNewsResponse("{'status':'true','channel':{'7':'INC Live'},'category':{'3':'Sports'},"
				+ "'article':[{'video_id':'9','heading':'Derby won','category':'Sports'}]}");
		assertEquals("Select All", INCApp.channelsList.get(0).getName());
		assertEquals("7", INCApp.channelsList.get(1).getId());
		assertEquals("Sports", INCApp.categoriesList.get(1).getName());
		NewsItem item = INCApp.newsItemList.get(0);
		assertEquals("Derby won", item.getHeading());

		// The comments are written into the given item rather than returned.
		JSONParser.parseGetCommentsResponse("{'status':'true','comments':[{'name':'Asha','comment':'Hi'}]}", item);
		assertEquals("Hi", item.getCommentList().get(0).getComment());
		// An answer carrying only a code and a message still yields its message.
		assertEquals("Added", JSONParser.parseAddCommentResponse("{'code':200,'message':'Added'}").getMessage());
		assertEquals("Taken", JSONParser.parseRegisterUserResponse("{'status':'false','error':'Taken'}").getError());
	}

	@Test
	public void jsonParserOnAnErrorAnswerAndOnTextThatIsNotJson() {
		// A refused answer keeps its status and error exactly as sent.
		ServerResponseGET refused = JSONParser.parseGetNewsResponse("{'status':'false','error':'Invalid hash'}");
		assertEquals("false", refused.getStatus());
		assertEquals("Invalid hash", refused.getError());
		// Text that is not JSON leaves the status at its empty default instead of throwing.
		assertEquals("", JSONParser.parseGetNewsResponse("<html>502</html>").getStatus());
		// A JSON null error is read as empty text, not null.
		assertEquals("", JSONParser.parseAddCommentResponse("{'status':'false','error':null}").getError());
	}

	@Test
	public void md5IsTheHexDigest() throws Exception {
		// The digest of "abc" in lowercase hex, 32 characters long.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Utility.MD5("abc"));
	}

	@Test
	public void myPrefsKeepsTheUserUntilClearInstance() {
		MyPrefs prefs = MyPrefs.getInstance(app);
		prefs.setUsername("asha");
		prefs.setLogintype("2");
		assertEquals("asha", prefs.getUsername());
		// The instance obtained earlier also reads empty values afterwards, so clearing wipes the
		// stored user rather than only dropping a cached object.
		MyPrefs.clearInstance();
		assertEquals("", prefs.getUsername());
		assertEquals("", prefs.getLogintype());
	}

	@Test
	public void loggerAppendsToINClogsOnlyWhileDebugIsOn() throws Exception {
		Logger.e("Tag", "first");
		// With debug off nothing is appended. Debug is switched back on so that later tests still
		// log.
		Logger.setDebug(false);
		Logger.e("Tag", "second");
		Logger.setDebug(true);
		// The file sits in the root of external storage, with entries written as tag:message.
		String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "INClogs.txt").toPath()));
		assertTrue(log.contains("Tag:first"));
		assertFalse(log.contains("second"));
	}

	@Test
	public void manifestDataReadsMetaDataAndChecksPermissions() {
		// The value comes from the test manifest's meta-data.
		assertEquals("inc-news-key", ManifestData.getString(app, "security-key"));
		Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData;
		// Meta-data is edited in place through the shadow package manager, and a number stored as
		// the text "3" still reads as an int.
		metaData.putString("pages", "3");
		metaData.putInt("size", 10);
		metaData.putBoolean("debug", true);
		assertEquals(3, (int) ManifestData.getInt(app, "pages"));
		assertEquals(10, (int) ManifestData.getInt(app, "size"));
		assertTrue(ManifestData.getBoolean(app, "debug"));
		// A missing key yields null rather than an error.
		assertNull(ManifestData.get(app, "missing"));

		// The permission is granted and then denied, showing that checkPermission follows the
		// current grant.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		assertTrue(ManifestData.checkPermission(app, Manifest.permission.ACCESS_NETWORK_STATE));
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		assertFalse(ManifestData.checkPermission(app, Manifest.permission.ACCESS_NETWORK_STATE));
	}
}
