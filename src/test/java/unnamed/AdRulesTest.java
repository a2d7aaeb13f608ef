/*
 * Runs with no ad server: the class start waits for the network error, one test checks that alert
 * and its Exit, and every other test works directly on the ad framework's own parts. Before each
 * test an emptied AdRecordStore is installed as AdController.settings and the tracker is cleared,
 * so stored ads, settings and events never carry over from one test to the next. The checks cover
 * ad replacement and rotation, what the store reads back after reopening, an ad's binary form,
 * tracking URLs, centred drawing, how events are joined, and the bodies of the LOAD and statistics
 * requests.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import bcs.mad.Mad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** With no ad server: the network error, then the rules of the ad framework's own parts. */
public class AdRulesTest
{
    /**
     * Kept so the Exit test can tell that the emulator's current MIDlet is no longer this one.
     */
    private static MobileSoccer midlet;
    private static Alert networkError;
    private AdRecordStore store;

    @BeforeClass
    public static void startWithoutAdServer() throws Exception
    {
        // null serves no ad server, so the ad load fails and the session shows its network error.
        Phone.serve(null);
        midlet = Phone.start();
        // Waited for once for the whole class; the alert test reads this field instead of waiting
        // again.
        networkError = Phone.waitForScreen(Alert.class);
    }

    @Test
    public void noAdServerShowsTheNetworkErrorWhoseExitEndsTheMIDlet() throws Exception
    {
        assertEquals("Network Error", networkError.getTitle());
        // After the failed load the session is already stopped, before the user answers the alert.
        assertFalse(AdController.isRunning());
        Phone.press(networkError, "Exit");
        // The end is seen only as the emulator's current MIDlet being a different one from the one
        // started here.
        Phone.waitFor("the MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    @Before
    public void emptyStore() throws Exception
    {
        // An open store is closed first, because a MIDP record store cannot be deleted while it is
        // open.
        if (AdController.settings != null)
            AdController.settings.close();
        // Drops whatever earlier tests wrote under this record store name, so the new store starts
        // with no ads and no settings.
        RecordStore.deleteRecordStore("AdIN");
        // Also set as the session's settings, because setStoredValue and DeviceInfoSection are
        // checked through AdController.settings, not through this field.
        AdController.settings = store = new AdRecordStore();
        // Reports a finished send to the tracker, which AdLoader says clears the sent events, so
        // no test sees another test's events.
        AdController.adCache.finished(true);
    }

    private static AdUnit ad(String name, int kind)
    {
        AdUnit ad = new AdUnit(name);
        ad.kind = kind;
        return ad;
    }

    @Test
    public void anAdOfTheSameNameReplacesTheOldOne()
    {
        // A second ad named 7 must leave only one id in the index, and nextAd must return the
        // newer copy, with duration 5.
        store.addAd(ad("7", 1));
        AdUnit again = ad("7", 1);
        again.duration = 5;
        store.addAd(again);
        assertEquals(1, store.adIds.size());
        assertEquals(5, store.nextAd(1).duration);
    }

    @Test
    public void nextAdRotatesThroughTheAdsOfItsKindAndRemoveAdKeepsTheRotation()
    {
        // a, c and d are kind 1 and b is kind 0: kind 1 is expected as c, then d, then back round
        // to a, and kind 0, which has one ad, keeps returning b.
        store.addAd(ad("a", 1));
        store.addAd(ad("b", 0));
        store.addAd(ad("c", 1));
        store.addAd(ad("d", 1));
        assertEquals("c", store.nextAd(1).name);
        assertEquals("d", store.nextAd(1).name);
        assertEquals("a", store.nextAd(1).name);
        assertEquals("b", store.nextAd(0).name);
        assertEquals("b", store.nextAd(0).name);
        // No ad has kind 2, so nextAd returns null instead of an ad of another kind.
        assertNull(store.nextAd(2));

        assertEquals("c", store.nextAd(1).name);
        // With the rotation last on c, removing a must not make it skip d; removing d then leaves
        // c as the only kind 1 ad, and kind 0 is untouched.
        store.removeAd("a");
        assertEquals("d", store.nextAd(1).name);
        store.removeAd("d");
        assertEquals("c", store.nextAd(1).name);
        assertEquals("b", store.nextAd(0).name);
    }

    @Test
    public void theIndexAndSettingsReadBackAfterCloseAndReopen()
    {
        store.addAd(ad("a", 1));
        store.addAd(ad("b", 1));
        store.nextAd(1);
        store.putSetting("uid", "u-9");
        store.putSetting("Name5", "Kim");
        store.close();

        // A new store reads the same record store: the index keeps its order, both settings come
        // back, and nextAd(1) returns a.
        store = new AdRecordStore();
        assertEquals("[a, b]", store.adIds.toString());
        assertEquals("u-9", store.getSetting("uid"));
        assertEquals("Kim", store.getSetting("Name5"));
        assertEquals("a", store.nextAd(1).name);
    }

    @Test
    public void anAdAndItsItemsReadBackAsWritten() throws Exception
    {
        // One field item has every text field set and a second item of type 3 is left bare, so
        // both go through writeTo and readFrom.
        AdUnit ad = ad("12", 1);
        ad.duration = 9;
        AdItem item = new AdItem(ad, "4", (byte) 0);
        item.field = 3;
        item.url = "http://t/x";
        item.linkText = "go";
        item.prompt = "Mail:";
        item.label = "News";
        ad.addItem(item);
        ad.addItem(new AdItem(ad, "5", (byte) 3));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ad.writeTo(new DataOutputStream(out));

        AdUnit read = AdUnit.readFrom(new DataInputStream(new ByteArrayInputStream(out.toByteArray())));
        assertEquals("12", read.name);
        assertEquals(9, read.duration);
        assertEquals(1, read.kind);
        // Items come back in the order they were added, and each item points at the AdUnit that
        // was read, not at the one that was written.
        AdItem first = (AdItem) read.elements().nextElement();
        assertEquals("4 0 3 http://t/x go Mail: News", first.itemId + " " + first.type + " " + first.field + " "
                     + first.url + " " + first.linkText + " " + first.prompt + " " + first.label);
        assertSame(read, first.ad);
        assertEquals(2, java.util.Collections.list(read.elements()).size());
    }

    @Test
    public void theTrackingUrlCarriesTheFieldValueAndTheAd() throws Exception
    {
        // buildUrl is private, so the test calls it through reflection.
        Method buildUrl = AdItem.class.getDeclaredMethod("buildUrl");
        buildUrl.setAccessible(true);
        AdItem field = new AdItem(ad("7", 1), "1", (byte) 0);
        field.url = "http://t/go";
        field.label = "Age";
        field.field = 4;
        // setStoredValue also saves the value under the label followed by the field number, here
        // Age and 4, so Age4 can be found in the settings.
        field.setStoredValue("55");
        assertEquals("http://t/go?s=55&ad=7", buildUrl.invoke(field));
        assertEquals("55", store.getSetting("Age4"));
        // Spaces become %20 and the ampersand becomes %26, so the value cannot split the query.
        field.setStoredValue("Kim Lee & Co");
        assertEquals("http://t/go?s=Kim%20Lee%20%26%20Co&ad=7", buildUrl.invoke(field));
        // A web item adds only ad=7, joined with & because its URL already has a query.
        AdItem web = new AdItem(ad("7", 1), "2", (byte) 2);
        web.url = "http://t/go?x=1";
        assertEquals("http://t/go?x=1&ad=7", buildUrl.invoke(web));
    }

    @Test
    public void anAdDrawsInTheMiddleOfItsBox()
    {
        // A red 10 by 10 image goes into the box at x 60, y 0, 40 wide and 20 high, on a 100 by 20
        // white screen. Centring places it at x 60 + (40 - 10) / 2 = 75 and y (20 - 10) / 2 = 5,
        // so on row 10 pixels 75 to 84 are red and pixels 74 and 85 stay white.
        AdUnit ad = ad("1", 1);
        ad.image = Image.createImage(10, 10);
        Graphics g = ad.image.getGraphics();
        g.setColor(0xFF0000);
        g.fillRect(0, 0, 10, 10);
        Image screen = Image.createImage(100, 20);
        ad.drawTo(screen.getGraphics(), 60, 0, 40, 20);
        int[] row = new int[100];
        screen.getRGB(row, 0, 100, 0, 10, 100, 1);
        assertEquals(0xFFFFFF, row[74] & 0xFFFFFF);
        assertEquals(0xFF0000, row[75] & 0xFFFFFF);
        assertEquals(0xFF0000, row[84] & 0xFFFFFF);
        assertEquals(0xFFFFFF, row[85] & 0xFFFFFF);
    }

    @Test
    public void theTrackerJoinsTheEventsOfEachAd()
    {
        // Three separate AdUnit objects all named 1 are used, so the tracker must join events by
        // ad name, in order, with commas; a view is v and a click is c.
        AdTracker tracker = new AdTracker();
        tracker.recordView(ad("1", 1));
        tracker.recordClick(ad("1", 1));
        tracker.addEvent(ad("1", 1), "11");
        tracker.recordView(ad("2", 1));
        assertEquals("v,c,11", tracker.getEvent("1"));
        assertEquals("v", tracker.getEvent("2"));
    }

    @Test
    public void theLoadRequestCarriesAppUidCapabilitiesAndStoredAds() throws Exception
    {
        // The stored ad a and the uid u-1 must show up in the body, the uid in the app element and
        // a in the stats element.
        store.addAd(ad("a", 1));
        AdController.setUid("u-1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new DeviceInfoSection(Mad.kFlagShowFullScreen).writeBody(out);
        String body = out.toString();
        // Only the start and the end are fixed, because the device part between them changes from
        // phone to phone.
        String start = "&lt;mad-req type=\"LOAD\" cl-ver=\"1.02\" pr-ver=\"1.0\"&gt;&lt;app id=\"YOUR_APP_ID\"&gt;"
            + "&lt;uid&gt;u-1&lt;/uid&gt;&lt;/app&gt;&lt;client&gt;&lt;clcaps&gt;&lt;uainfo dev=\"";
        assertTrue(body, body.startsWith(start));
        // Free and total store sizes depend on the phone's storage, so any digits match them; the
        // preroll size is the form's width and height.
        String end = "&gt;&lt;image-support type=\"png\"&gt;&lt;/image-support&gt;&lt;preroll-support width=\""
            + AdController.getFormWidth() + "\" height=\"" + AdController.getFormHeight()
            + "\"&gt;&lt;/preroll-support&gt;&lt;store store-free=\"\\d+\" store-sz=\"\\d+\"&gt;&lt;/store&gt;"
            + "&lt;/uainfo&gt;&lt;/clcaps&gt;&lt;/client&gt;&lt;stats&gt;&lt;ad id=\"a\"/&gt;&lt;/stats&gt;"
            + "&lt;words&gt;&lt;/words&gt;&lt;/mad-req&gt;";
        assertTrue(body, body.matches(".*" + end));
        // Only the full-screen flag is passed, so the body must not offer inline support.
        assertFalse(body, body.contains("inline-support"));
    }

    @Test
    public void theStatisticsRequestCarriesTheEventsOfEachAdAndTheLog() throws Exception
    {
        // reset clears any events the session recorded before ad 9's view and click are added.
        AdController.adCache.reset();
        AdController.adCache.recordView(ad("9", 1));
        AdController.adCache.recordClick(ad("9", 1));
        // Added and removed words are logged as + and - entries in the order given, each ending
        // with a semicolon.
        AdController.adCache.logAdd("5");
        AdController.adCache.logRemove("4");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new StatsSection(1).writeBody(out);
        assertEquals("&lt;mad-req type=\"STS\" cl-ver=\"1.02\" pr-ver=\"1.0\"&gt;&lt;stats&gt;&lt;ad id=\"9\" s=\"v,c\"/&gt;"
                     + "&lt;/stats&gt;&lt;words&gt;+5;-4;&lt;/words&gt;&lt;/mad-req&gt;", out.toString());
    }
}
