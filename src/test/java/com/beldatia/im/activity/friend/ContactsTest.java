/*
 * Fills a phone book through the PhoneBook provider, signs in as Bob and opens the phone-contacts
 * screen from the friends tab. The screen splits the book's numbers into friends, registered
 * non-friends and unregistered numbers. addPhone registers PhoneBook under the ContactsContract
 * authority on first use, so every later insert and the app's own query reach the same rows. The
 * test then opens Carol's card, sends a request from it, and ends with Friends.changeFriend acting
 * for Carol.
 */
package com.beldatia.im.activity.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.libapi.pojo.LoginEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.beldatia.im.activity.friend.Friends.*;
import static org.junit.Assert.assertEquals;

/** Phone-book friends: the device's contacts matched on the server, in three lists, and the cards they open. */
@RunWith(AppTestRunner.class)
public class ContactsTest {

    @Test
    public void phoneBookSplitsIntoFriendsRegisteredAndUnregisteredAndANonFriendCardAsksToBeFriends()
            throws Exception {
        LoginEntity alice = user("Alice");
        LoginEntity carol = user("Carol");
        LoginEntity me = user("Bob");
        befriend(alice, me);
        // The device's phone book, my own number in it too.
        addPhone("阿丽", spaced(alice.getUserInfo().getMobile()));
        addPhone("卡罗", carol.getUserInfo().getMobile());
        // A nameless number that belongs to no account: it is the single unregistered contact.
        addPhone(null, "13700000000"); // a number saved without a name
        // My own number counts in none of the lists. Alice is the one friend, Carol the one
        // registered non-friend, 13700000000 the one not in the app.
        addPhone("我", me.getUserInfo().getMobile());

        Activity home = launch(me);
        openFriendsTab(home);
        home.findViewById(R.id.layout_contact).performClick();
        Activity contacts = Host.next(home);
        ListView friends = (ListView) contacts.findViewById(R.id.list_friends);
        ListView others = (ListView) contacts.findViewById(R.id.list_not_friend);
        // The lists fill asynchronously. The not-friend adapter being set is the sign that
        // matching has finished.
        Host.waitFor(() -> others.getAdapter() != null);
        assertEquals("有1位", text(contacts, R.id.tv_friends));
        assertEquals("有1位联系人还不是你的", text(contacts, R.id.tv_not_friend));
        assertEquals("有1位联系人还不在", text(contacts, R.id.tv_contacts_friend));
        View aliceRow = friends.getAdapter().getView(0, null, friends);
        // A friend's row shows the phone-book name in brackets beside the app name.
        assertEquals("(阿丽)", ((TextView) aliceRow.findViewById(R.id.show_name_two)).getText().toString());

        assertEquals("去打印象", ((TextView) aliceRow.findViewById(R.id.tv_impress)).getText().toString());

        // A registered non-friend's card offers to add.
        others.performItemClick(others.getAdapter().getView(0, null, others), 0, 0);
        Dialog card = shownDialog();
        Host.waitFor(() -> "Carol".equals(((TextView) card.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("加为好友", ((Button) card.findViewById(R.id.btn_start)).getText().toString());
        // A non-friend's card hides its settings icon. Tapping the remark field only toasts.
        assertEquals(View.GONE, card.findViewById(R.id.iv_setting).getVisibility());
        card.findViewById(R.id.tv_beizhu).performClick();
        assertEquals("他不是你的好友，请加为好友再备注", ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id.btn_start).performClick();
        // Adding from the card closes it once the request is sent.
        Host.waitFor(() -> !card.isShowing());
        // Carol has my request: she can accept it.
        changeFriend(carol, "1", me);
    }

    /**
     * Robolectric runs no contacts provider: this one keeps the phone rows inserted and returns
     * them from the Phone table, as ContactsContract does.
     */
    public static class PhoneBook extends ContentProvider {
        /**
         * Inserted rows, in insertion order. Each row's contact_id is its index plus one.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Returns the URI with the new row count as its id: the first insert gives 1, the
            // second 2.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Builds the cursor from the caller's projection and returns every row. Selection,
            // arguments and order are not applied.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < rows.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // contact_id is made up from the row's position. Other columns come from the
                    // stored values, null where none was put.
                    row[c] = "contact_id".equals(projection[c]) ? i + 1 : rows.get(i).get(projection[c]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Reports the phone item type for any URI.
            return Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * A content provider client for the contacts authority exists only after the first
     * registration, so PhoneBook is set up once and shared by later calls.
     */
    private static void addPhone(String name, String number) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        if (resolver.acquireContentProviderClient(ContactsContract.AUTHORITY) == null) {
            Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        }
        ContentValues row = new ContentValues();
        row.put(Phone.DISPLAY_NAME, name);
        row.put(Phone.NUMBER, number);
        row.put(Phone.TYPE, Phone.TYPE_MOBILE);
        resolver.insert(Phone.CONTENT_URI, row);
    }

    private static String spaced(String mobile) {
        // Splits the number 3-4-rest: "13800001111" becomes "138 0000 1111". The number needs at
        // least seven characters.
        return mobile.substring(0, 3) + " " + mobile.substring(3, 7) + " " + mobile.substring(7);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
