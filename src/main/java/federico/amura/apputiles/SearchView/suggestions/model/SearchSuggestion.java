/*
 * Describes a parcelable search suggestion that supplies its body text and fills the text and icon
 * views of its row.
 */
package federico.amura.apputiles.SearchView.suggestions.model;

import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.TextView;

public interface SearchSuggestion extends Parcelable {

    String getBody();

    void setBodyText(TextView textView);

    boolean setLeftIcon(ImageView leftIcon);

    Creator getCreator();
}
