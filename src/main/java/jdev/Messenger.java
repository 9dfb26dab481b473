package jdev;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/** Sends purchase SMS through the phone's SMS API and grants what a sent purchase buys. */
final class Messenger {
    /** True once a message has gone through. */
    static boolean sent;
    /** 0: the first purchase also sends the code message. */
    static int mode;
    private static Messenger instance;
    private GameApp app;
    private GameField field;

    private Messenger(GameApp gameApp, GameField gameField) {
        this.app = gameApp;
        this.field = gameField;
    }

    static Messenger getInstance(GameApp gameApp, GameField gameField) {
        if (instance == null || instance.field != gameField) {
            instance = new Messenger(gameApp, gameField);
        }
        return instance;
    }

    /**
     * Asks with str3 and sends text str2 to number str. A sent message counts in messagesSent and
     * grants i3: below 8 purchases[i3] is set, from 8 on smsCounts[i3 - 8] counts one more; a
     * negative i3 grants nothing. False when refused or when the message could not go.
     */
    final boolean send(int i, String str, String str2, String str3, int i2, int i3) {
        if (!MessageBox.getInstance(this.field).confirm(str3, 1)) {
            return false;
        }
        try {
            MessageConnection connection = (MessageConnection) Connector.open("sms://" + str);
            try {
                TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
                message.setPayloadText(str2);
                connection.send(message);
            } finally {
                connection.close();
            }
        } catch (Exception e) {
            MessageBox.getInstance(this.field).show(this.app.getText(11, -1), null, 0);
            return false;
        }
        sent = true;
        this.field.messagesSent++;
        this.field.updateTitle(7, true);
        if (i3 >= 8) {
            this.app.smsCounts[i3 - 8]++;
        } else if (i3 >= 0) {
            this.app.purchases[i3] = 1;
        }
        this.app.saveMenu.saveDefault();
        return true;
    }
}
