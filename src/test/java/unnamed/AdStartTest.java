/*
 * Starts the MIDlet twice against the ad server. The first start must store the uid and ad it
 * receives, and the second start's LOAD must send them back; in between, pausing and resuming must
 * keep the same Mad.
 */
package unnamed;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import bcs.mad.Mad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AdStartTest
{
    @Test
    public void startStoresTheAdAndUidAndTheNextStartSendsThem() throws Exception
    {
        Phone.serve("stubs/adserver/ads.xml");
        Phone.start();
        String load = Phone.serverLine("LOAD");
        assertTrue(load, load.startsWith("LOAD app=[YOUR_APP_ID] uid= stored=[] -> uid="));
        assertTrue(load, load.endsWith(" ads=[101] del=[]"));
        // Takes the uid the server gave out of the LOAD line, for the checks below.
        String uid = load.replaceAll(".*-> uid=(\\S+) .*", "$1");
        Phone.serverLine("IMAGE http://www.sponsor.example/images/101.png");
        Phone.waitFor("ad 101 stored", () -> AdController.settings.adIds.contains("101"));
        assertEquals(uid, AdController.getUid());

        Mad mad = MobileSoccer.myMad;
        MIDletAccess access = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
        // Pausing and then resuming must keep the same Mad.
        access.pauseApp();
        access.startApp();
        assertSame(mad, MobileSoccer.myMad);

        // The second start sends the stored uid and ad 101 and receives no new ads.
        Phone.start();
        assertEquals("LOAD app=[YOUR_APP_ID] uid=" + uid + " stored=[101] -> uid=" + uid + " ads=[] del=[]",
                     Phone.serverLine("LOAD"));
    }
}
