/*
 * Starts the MIDlet again for each ad job, with the ad server serving stubs/adserver/ads.xml. Each
 * test steps through a job as a user would, then checks the screens shown, what reached the server
 * as read through Phone.serverLine, and what the tracker and settings hold afterwards. The helper
 * itemList goes from the ad's Continue to the list of the ad's items, which the item tests then
 * select from. Fixed sleeps are used only where a test checks that nothing further happens;
 * everything else waits through Phone.waitFor.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;

import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The ad jobs, each on a new start of the MIDlet, with the ad server stand-in. */
public class AdServerTest
{
    @BeforeClass
    public static void serve() throws Exception
    {
        Phone.serve("stubs/adserver/ads.xml");
    }

    /**
     * Presses Continue on the full-screen ad of a fresh start and returns the item list shown
     * after it.
     */
    private static List itemList() throws Exception
    {
        Phone.press(Phone.adWithContinue("stubs/adserver/ads.xml"), "Continue");
        return Phone.waitForScreen(AdListScreen.class);
    }

    @Test
    public void fullScreenAdShowsInitializingUntilStoredThenContinueAfterFourSecondsBackToMenu() throws Exception
    {
        // With no ads in the reply the form has nothing to show, so it stays on its Initializing
        // text and is not marked shown.
        Phone.ads("src/test/resources/no-ads.xml");
        Phone.start();
        final AdForm form = Phone.waitForScreen(AdForm.class);
        assertEquals("Acme Sponsored", form.getTitle());
        // Gives the form time to change if it were going to, so the checks below cannot pass too
        // early.
        Thread.sleep(600);
        assertTrue(((StringItem) form.get(1)).getText().startsWith("Initializing"));
        assertFalse(form.shown);

        Phone.ads("src/test/resources/ad-without-items.xml");
        // Ad 102 is queued by hand; once it is stored, the waiting form shows it.
        AdUnit ad = new AdUnit("102");
        ad.kind = 1;
        ad.imageUrl = "http://www.sponsor.example/images/102.png";
        AdController.getAdQueue().enqueue(ad);
        Phone.waitFor("the ad shown", () -> form.shown);
        long shown = System.currentTimeMillis();
        assertEquals("Acme Advertisement", form.getTitle());
        assertTrue(form.get(form.size() - 1) instanceof ImageItem);
        // Continue is offered only after the ad's display time; the 3.8 to 6 second window around
        // four seconds leaves room for timer and polling slack.
        Phone.waitFor("Continue", () -> Phone.offersContinue(form));
        long waited = System.currentTimeMillis() - shown;
        assertTrue(waited + " ms", waited >= 3800 && waited < 6000);

        Phone.press(form, "Continue");
        Phone.waitForScreen(MenuList.class);
        // Leaving the ad sends the statistics with the single view, and the tracker is empty once
        // that request is done.
        assertEquals("STS ad=102 s=v words=", Phone.serverLine("STS"));
        Phone.waitFor("events cleared", () -> AdController.adCache.isEmpty());
    }

    @Test
    public void webItemHandsItsUrlToThePlatformAndLogsItsId() throws Exception
    {
        List items = itemList();
        // The ad in ads.xml gives three entries: the first is a web item and the second a field
        // item.
        assertEquals(3, items.size());
        assertEquals("Visit the sponsor's shop", items.getString(0));
        assertEquals("Newsletter sign-up", items.getString(1));
        // Cleared so that only the platform request made by this selection can match.
        Phone.emulatorLog.clear();
        Phone.select(items, 0);
        Phone.waitForScreen(MenuList.class);
        Phone.waitFor("platformRequest", () -> Phone.emulatorLog.toString().contains("http://www.sponsor.example/shop"));
        // The click and the item's id follow the view in the statistics.
        assertEquals("STS ad=101 s=v,c,11 words=", Phone.serverLine("STS"));
    }

    @Test
    public void fieldItemAsksForTheValueStoresItAndRequestsTheTrackingUrl() throws Exception
    {
        Phone.select(itemList(), 1);
        TextBox box = Phone.waitForScreen(TextBox.class);
        assertEquals("Your email address:", box.getTitle());
        // The box uses the item's prompt as its title and the item's input constraint.
        assertEquals(TextField.EMAILADDR, box.getConstraints());
        box.setString("fan@example.org");
        Phone.press(box, "OK");
        Phone.waitForScreen(MenuList.class);
        // The @ in the value is sent as %40 in the tracking URL, followed by the ad's id.
        assertEquals("GET http://www.sponsor.example/track/newsletter?s=fan%40example.org&ad=101", Phone.serverLine("GET"));
        // The value is saved under the item's label followed by its field number.
        assertEquals("fan@example.org", AdController.settings.getSetting("Newsletter sign-up3"));
        assertEquals("STS ad=101 s=v,c,12 words=", Phone.serverLine("STS"));

        Phone.select(itemList(), 1);
        box = Phone.waitForScreen(TextBox.class);
        // The second time, the box opens with the saved value already in it.
        assertEquals("fan@example.org", box.getString());
        Phone.press(box, "Cancel");
        Phone.waitForScreen(MenuList.class);
        // Cancel records no item event and requests no tracking URL; after a short wait no further
        // server line has arrived.
        assertEquals("STS ad=101 s=v,c words=", Phone.serverLine("STS"));
        Thread.sleep(300);
        assertTrue(Phone.serverLines.toString(), Phone.serverLines.isEmpty());
    }

    @Test
    public void eventsLeftOverAfterTheAdGoOutAtExit() throws Exception
    {
        Phone.press(Phone.adWithContinue("src/test/resources/ad-without-items.xml"), "Continue");
        MenuList menu = Phone.waitForScreen(MenuList.class);
        // Takes the statistics sent on leaving the ad and waits for that request to end, so the
        // click below is the only event left.
        Phone.serverLine("STS");
        Phone.waitFor("no request in flight", () -> AdController.adLoader.activeRequests == 0);
        AdController.adCache.recordClick(AdController.settings.nextAd(1));
        Phone.press(menu, "Exit");
        // Exit sends the leftover click, and the session then drops its settings.
        assertEquals("STS ad=102 s=c words=", Phone.serverLine("STS"));
        assertNull(AdController.settings);
    }

    @Test
    public void needsFlushSendsTheEventsOnce() throws Exception
    {
        Phone.press(Phone.adWithContinue("src/test/resources/ad-without-items.xml"), "Continue");
        Phone.serverLine("STS");
        AdTracker tracker = AdController.adCache;
        AdUnit ad = AdController.settings.nextAd(1);
        Phone.waitFor("no request in flight", () -> AdController.adLoader.activeRequests == 0);
        // Empties the tracker so that only the view and event 7 are there when needsFlush is
        // called.
        tracker.reset();
        tracker.recordView(ad);
        tracker.addEvent(ad, "7");
        assertTrue(tracker.needsFlush());
        assertEquals("STS ad=102 s=v,7 words=", Phone.serverLine("STS"));
        Phone.waitFor("events cleared", () -> tracker.isEmpty());
        // A single view after the flush makes needsFlush false and sends nothing.
        tracker.recordView(ad);
        assertFalse(tracker.needsFlush());
        Thread.sleep(300);
        assertTrue(Phone.serverLines.toString(), Phone.serverLines.isEmpty());
    }

    @Test
    public void theReplySetsTheUidDeletesStoredAdsAndStoresEachAdWithAnImage() throws Exception
    {
        Phone.adWithContinue("stubs/adserver/ads.xml");
        Phone.ads("src/test/resources/ad-without-items.xml");
        String reply = "<mad-res><uid>u-7</uid><del id='101'/><ad id='103' type='preroll' displaytime='9'>"
            + "<image src='http://www.sponsor.example/images/102.png'/><ct id='31' type='field' field='numeric'>"
            + "<label>Age</label><prompt>How old?</prompt><a href='http://t/x'>go</a></ct><ct id='32' type='web'/></ad>"
            + "<ad id='104' type='preroll'><ct id='41'/></ad></mad-res>";
        // The reply sets uid u-7, deletes ad 101, and sends ad 103 with an image and two items and
        // ad 104 with no image.
        AdXmlHandler.parse(new ByteArrayInputStream(reply.getBytes()), null);
        assertEquals("u-7", AdController.getUid());
        Phone.waitFor("ad 103 stored", () -> AdController.settings.adIds.contains("103"));
        // Only 103 is in the index: 101 was deleted, and 104, which has no image, was not stored.
        assertEquals("[103]", AdController.settings.adIds.toString());
        AdUnit ad = AdController.settings.nextAd(1);
        assertEquals(9, ad.duration);
        Enumeration<?> items = ad.elements();
        AdItem field = (AdItem) items.nextElement();
        // A field item has type 0 and numeric gives field 4; the web item has type 2 and nothing
        // else set.
        assertEquals("31 0 4 Age How old? http://t/x go", field.itemId + " " + field.type + " " + field.field + " "
                     + field.label + " " + field.prompt + " " + field.url + " " + field.linkText);
        AdItem web = (AdItem) items.nextElement();
        assertEquals("32 2", web.itemId + " " + web.type);
        assertFalse(items.hasMoreElements());
    }
}
