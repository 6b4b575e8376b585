/*
 * Resolves contacts chosen through an Intent: it turns the chosen URI into a lookup URI string,
 * and later reads the contact's display name or photo from that string through the
 * ContentResolver. getInstance keeps one object built on the application context of its first
 * caller.
 */
package federico.amura.apputiles.Utiles;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;

import federico.amura.apputiles.R;

import java.io.IOException;
import java.io.InputStream;

public class UtilesContactos {
    @NonNull
    private final Context c;
    private static UtilesContactos instance;

    public UtilesContactos(@NonNull Context c) {
        super();
        this.c = c;
    }

    public static UtilesContactos getInstance(@NonNull Context c) {
        if (instance == null)
            instance = new UtilesContactos(c.getApplicationContext());
        return instance;
    }

    /**
     * Returns null when the intent, its data URI or the resulting lookup URI is missing.
     */
    public String geLookupKey(Intent data) {
        if (data != null) {
            Uri contactUri = data.getData();
            if (contactUri != null) {
            	Uri lookupUri = ContactsContract.Contacts.getLookupUri(c.getContentResolver(), contactUri);
                return lookupUri != null ? lookupUri.toString() : null;
            }
        }
        return null;
    }

    public String getName(String mLastSelectedContact) {
    	Uri mLastSelectedContactUri = Uri.parse(mLastSelectedContact);
    	String contactoNoEncontrado = c.getString(R.string.contactoNoEncontrado);
    	// lookupContact turns the stored lookup URI back into a contact URI; when it finds none,
    	// the localized contactoNoEncontrado text is returned.
    	Uri contactUri = ContactsContract.Contacts.lookupContact(c.getContentResolver(), mLastSelectedContactUri);
    	if (contactUri != null){
    		Cursor cursor = c.getContentResolver().query(contactUri, new String[] {ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
    		if (cursor != null){
    			try {
    				if (cursor.moveToFirst()){
    					// A null display name also leaves the fallback text in place.
    					String name = cursor.getString(0);
    					if (name != null)
    						contactoNoEncontrado = name;
    				}
    			} finally {
    				cursor.close();
    			}
    		}
    	}
    	return contactoNoEncontrado;
    }

    public Bitmap getImage(String key) {
        Uri uri = Uri.parse(key);
        // A null stream means there is no photo; decodeStream can itself return null for
        // unreadable data, and the stream is closed in either case.
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(c.getContentResolver(),uri);
        if (input==null)
            return null;
        try {
            return BitmapFactory.decodeStream(input);
        } finally {
            try {
                input.close();
            } catch (IOException ignored) {
            }
        }
    }
}
