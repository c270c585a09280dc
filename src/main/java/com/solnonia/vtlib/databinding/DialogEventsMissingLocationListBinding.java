/*
 * Binds a dialog layout, built around a vertical list with cancel and confirm buttons, to typed
 * view references. Callers either inflate the layout through inflate, which then calls bind, or
 * pass an already inflated root to bind. bind checks that every required view ID is present before
 * it builds the object. Only the root, both buttons and the ListView are exposed afterwards.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.solnonia.vtlib.R;

public final class DialogEventsMissingLocationListBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final MaterialButton missingLocationsBtn;

   @NonNull
   public final MaterialButton missingLocationsCancelBtn;

   @NonNull
   public final ListView missingLocationsLV;

   /**
    * Only bind calls this. The title, column and bar views are checked by bind and passed in, but
    * none of them is stored.
    */
   private DialogEventsMissingLocationListBinding(@NonNull LinearLayout rootView, @NonNull TextView addedOnDutyHoursTitle, @NonNull TextView addedSleeperHoursTitle, @NonNull LinearLayout buttonBar, @NonNull TextView dateColumn, @NonNull LinearLayout missingLocColumn, @NonNull MaterialButton missingLocationsBtn, @NonNull MaterialButton missingLocationsCancelBtn, @NonNull ListView missingLocationsLV, @NonNull TextView missingLocationsTV) {
      this.rootView = rootView;
      this.missingLocationsBtn = missingLocationsBtn;
      this.missingLocationsCancelBtn = missingLocationsCancelBtn;
      this.missingLocationsLV = missingLocationsLV;
   }

   @NonNull
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static DialogEventsMissingLocationListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Passing parent with attachToParent false lets the inflater build layout params from parent
      // without adding the view. The view is attached by hand just below, so it is never added
      // twice.
      View root = inflater.inflate(R.layout.dialog_events_missing_location_list, parent, false);
      // If attachToParent is true, parent must be non-null or addView throws a
      // NullPointerException.
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static DialogEventsMissingLocationListBinding bind(@NonNull View rootView) {
      // id always holds the last ID looked up, so when a check fails it names the first missing
      // view. For example, if buttonBar is absent, the error reports R.id.buttonBar's resource
      // name.
      int id = R.id.addedOnDutyHoursTitle;
      TextView addedOnDutyHoursTitle = (TextView)rootView.findViewById(id);
      if (addedOnDutyHoursTitle != null) {
         id = R.id.addedSleeperHoursTitle;
         TextView addedSleeperHoursTitle = (TextView)rootView.findViewById(id);
         if (addedSleeperHoursTitle != null) {
            id = R.id.buttonBar;
            LinearLayout buttonBar = (LinearLayout)rootView.findViewById(id);
            if (buttonBar != null) {
               id = R.id.dateColumn;
               TextView dateColumn = (TextView)rootView.findViewById(id);
               if (dateColumn != null) {
                  id = R.id.missingLocColumn;
                  LinearLayout missingLocColumn = (LinearLayout)rootView.findViewById(id);
                  if (missingLocColumn != null) {
                     id = R.id.missingLocationsBtn;
                     MaterialButton missingLocationsBtn = (MaterialButton)rootView.findViewById(id);
                     if (missingLocationsBtn != null) {
                        id = R.id.missingLocationsCancelBtn;
                        MaterialButton missingLocationsCancelBtn = (MaterialButton)rootView.findViewById(id);
                        if (missingLocationsCancelBtn != null) {
                           id = R.id.missingLocationsLV;
                           ListView missingLocationsLV = (ListView)rootView.findViewById(id);
                           if (missingLocationsLV != null) {
                              id = R.id.missingLocationsTV;
                              TextView missingLocationsTV = (TextView)rootView.findViewById(id);
                              if (missingLocationsTV != null) {
                                 // The cast throws ClassCastException if rootView is not a
                                 // LinearLayout, even when every child view is found.
                                 return new DialogEventsMissingLocationListBinding((LinearLayout)rootView, addedOnDutyHoursTitle, addedSleeperHoursTitle, buttonBar, dateColumn, missingLocColumn, missingLocationsBtn, missingLocationsCancelBtn, missingLocationsLV, missingLocationsTV);
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // getResourceName returns the "package:id/name" form, which makes the message readable, for
      // example ending in ":id/missingLocationsTV".
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
