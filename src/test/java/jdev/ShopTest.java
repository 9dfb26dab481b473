/*
 * Tests, in name order, the SMS shop opened at level 0's shopkeeper. Until c_ sets a gateway, the
 * emulator's SMS connection has none, so b_ sees a purchase end unpaid. c_ installs PayingGateway,
 * which records each message text in sent, and then checks the texts, the granted purchase, the
 * message count and the global record.
 */
package jdev;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.cldc.ClosedConnection;

import unnamed.Settings;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest extends GameTest {
    /** A gateway that takes every message: test code alone. */
    static final Vector<String> sent = new Vector<>();

    /**
     * Keeps only the payload text, which send reads back.
     */
    static class Payload implements TextMessage {
        String text;

        public void setPayloadText(String data) {
            this.text = data;
        }
    }

    /**
     * open hands back this same gateway for any name, and send appends each text to sent.
     */
    static class PayingGateway implements ClosedConnection, MessageConnection {
        public Connection open(String name) {
            return this;
        }

        public Message newMessage(String type) {
            return new Payload();
        }

        public void send(Message msg) {
            sent.addElement(((Payload) msg).text);
        }

        public void close() {
        }
    }

    /** From the start of level 0 up to the shopkeeper's counter. */
    static ShopScene openShop() {
        // The walk ends at the counter, where UP opens shop scene 0 in mode 6.
        newGame();
        walk(UP, 2);
        walk(RIGHT, 18);
        walk(DOWN, 10);
        walk(LEFT, 2);
        press(UP);
        waitFor(() -> mode() == 6 && Scene.current == 0 && field.scenes.size() == 1);
        return (ShopScene) field.scenes.elementAt(0);
    }

    static String confirmText() {
        waitFor(() -> MessageBox.active != null);
        return MessageBox.active.text;
    }

    @Test
    public void a_theShopkeeperOpensTheOffers() {
        assertArrayEquals(new String[]{"Auto potion", "Potion pack"}, openShop().lines());
        press(SOFT_RIGHT);
        waitFor(GameTest::playing);
    }

    @Test
    public void b_withNoGatewayEveryPurchaseEndsUnpaid() {
        openShop();
        // FIRE picks the first offer and brings up its confirmation. FIRE again tries to send, and
        // with no gateway the failure text getText(11, -1) appears.
        press(FIRE);
        assertTrue(confirmText().startsWith("B\u1edfi v\u00ec"));
        press(FIRE);
        waitFor(() -> app.getText(11, -1).equals(MessageBox.active.text));
        press(FIRE);
        waitFor(() -> MessageBox.active == null);
        // Nothing is granted, counted or marked as sent.
        assertEquals(0, app.purchases[3]);
        assertEquals(0, field.messagesSent);
        assertTrue(!Messenger.sent);
        press(SOFT_RIGHT);
        waitFor(GameTest::playing);
    }

    @Test
    public void c_aPayingGatewayGrantsThePurchase() {
        // The gateway is set before the shop opens, so the game's sends reach PayingGateway.
        org.microemu.cldc.sms.Connection.gateway = new PayingGateway();
        openShop();
        press(FIRE);
        confirmText();
        press(FIRE);
        waitFor(() -> sent.size() == 1);
        // The first message carries Settings.productCode and Settings.channelCode around a fixed
        // middle part.
        assertEquals("YX" + Settings.productCode + "514" + Settings.channelCode, sent.elementAt(0));
        confirmText();
        press(FIRE);
        String prompt = GameApp.split(app.texts[30], '\n')[1].replace("[PRICE]", Settings.formatPrice(false)).replace("[TOTAL_PRICE]", Integer.toString(Settings.price));
        waitFor(() -> MessageBox.active != null && prompt.equals(MessageBox.active.text));
        press(FIRE);
        waitFor(() -> app.purchases[3] == 1);
        // The second message is smsContent. Two sends raise messagesSent to 2 and title 7 to level
        // 1.
        assertEquals(Settings.smsContent, sent.elementAt(1));
        assertEquals(2, field.messagesSent);
        assertEquals(1, field.titleLevels[7][0]);
        assertTrue(Messenger.sent);
        // Clearing purchases[3] and rereading the global record shows that the purchase was stored
        // there.
        app.purchases[3] = 0;
        app.saveMenu.loadDefault();
        assertEquals("saved in the global record", 1, app.purchases[3]);
        // DOWN selects the second offer, and its purchase brings smsCounts[0] to 1.
        press(DOWN, FIRE);
        confirmText();
        press(FIRE);
        waitFor(() -> app.smsCounts[0] == 1);
    }
}
