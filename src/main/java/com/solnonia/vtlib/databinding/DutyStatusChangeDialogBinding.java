/*
 * Binds the duty status change form to typed view references. The form is a ScrollView holding
 * status radio buttons, annotation and location text fields, an odometer input, a breaks spinner,
 * an alarm switch, latitude and longitude labels and save and cancel buttons. inflate builds the
 * layout and hands it to bind. bind looks up every required ID in a fixed order and either builds
 * the binding or throws, naming the first ID it could not find. After construction every public
 * field is final and non-null. Callers use getRoot as the dialog content and the public fields to
 * read or set state.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.view.AnnotationAutoCompleteTextView;

/**
 * Instances exist only through bind, directly or through inflate, so a held instance always has
 * all its required views resolved.
 */
public final class DutyStatusChangeDialogBinding {
   /**
    * The root is private and reachable only through getRoot. bind casts the supplied view to
    * ScrollView, so binding any other root type fails with ClassCastException.
    */
   @NonNull
   private final ScrollView rootView;

   @NonNull
   public final Switch alarmSwitch;

   /**
    * The custom AnnotationAutoCompleteTextView type is kept as is, so callers can use its own
    * methods without casting. Its wrapper, annotationOneWrapper, must exist for bind to succeed
    * but is not kept as a field.
    */
   @NonNull
   public final AnnotationAutoCompleteTextView annotationOneATV;

   @NonNull
   public final AnnotationAutoCompleteTextView annotationTwoATV;

   /**
    * Unlike the first annotation field, the second annotation's TextInputLayout wrapper is
    * exposed, so callers can change that wrapper's own properties directly.
    */
   @NonNull
   public final TextInputLayout annotationTwoWrapper;

   @NonNull
   public final MaterialButton changeStatusCancelBtn;

   @NonNull
   public final MaterialButton changeStatusSaveBtn;

   /**
    * Declared as a plain TextView, so callers get only TextView methods unless they cast. The same
    * holds for latitudeET and longitudeET.
    */
   @NonNull
   public final TextView distSinceLastGpsFixET;

   /**
    * The status choices are separate RadioButton fields. A status is read by testing each button's
    * isChecked rather than through one selection value.
    */
   @NonNull
   public final RadioButton drivingEventCv;

   @NonNull
   public final TextView errorMessageTv;

   @NonNull
   public final TextView latitudeET;

   /**
    * The LinearLayout holding latitude and longitude is exposed as a unit, so the pair can be
    * shown or hidden with one call on this container.
    */
   @NonNull
   public final LinearLayout latlonLL;

   @NonNull
   public final TextInputEditText locationET;

   @NonNull
   public final TextView longitudeET;

   /**
    * odometerET is the input itself and odometerLabel is its surrounding TextInputLayout. Hint and
    * error text belong on the label, while the typed value is read from this field.
    */
   @NonNull
   public final TextInputEditText odometerET;

   @NonNull
   public final TextInputLayout odometerLabel;

   /**
    * offDutyEventCv must exist for bind to succeed but is not kept as a field. Reaching it
    * afterwards needs getRoot().findViewById(R.id.offDutyEventCv).
    */
   @NonNull
   public final RadioButton onDutyEventCv;

   @NonNull
   public final RadioButton personalConveyanceCv;

   @NonNull
   public final RadioButton sleeperEventCv;

   /**
    * The Spinner has no adapter or selection set here. Its contents and listener depend on the
    * caller.
    */
   @NonNull
   public final Spinner spinnerBreaks;

   @NonNull
   public final RadioButton startBreakCv;

   @NonNull
   public final LinearLayout startBreakWrapper;

   @NonNull
   public final LinearLayout statusInfoWrapper;

   /**
    * RadioGroup enforces single selection only among its own buttons. Checking a button in one of
    * these four groups does not clear a check in another, so any exclusivity across groups has to
    * be kept by the caller.
    */
   @NonNull
   public final RadioGroup statusRadioGroup1;

   @NonNull
   public final RadioGroup statusRadioGroup2;

   @NonNull
   public final RadioGroup statusRadioGroup3;

   @NonNull
   public final RadioGroup statusRadioGroup4;

   @NonNull
   public final RadioButton waitingAtWellEventCv;

   @NonNull
   public final RadioButton yardMovesCv;

   /**
    * Only bind calls this. Every argument is stored except annotationOneWrapper and
    * offDutyEventCv, which bind still requires to be present.
    */
   private DutyStatusChangeDialogBinding(@NonNull ScrollView rootView, @NonNull Switch alarmSwitch, @NonNull AnnotationAutoCompleteTextView annotationOneATV, @NonNull TextInputLayout annotationOneWrapper, @NonNull AnnotationAutoCompleteTextView annotationTwoATV, @NonNull TextInputLayout annotationTwoWrapper, @NonNull MaterialButton changeStatusCancelBtn, @NonNull MaterialButton changeStatusSaveBtn, @NonNull TextView distSinceLastGpsFixET, @NonNull RadioButton drivingEventCv, @NonNull TextView errorMessageTv, @NonNull TextView latitudeET, @NonNull LinearLayout latlonLL, @NonNull TextInputEditText locationET, @NonNull TextView longitudeET, @NonNull TextInputEditText odometerET, @NonNull TextInputLayout odometerLabel, @NonNull RadioButton offDutyEventCv, @NonNull RadioButton onDutyEventCv, @NonNull RadioButton personalConveyanceCv, @NonNull RadioButton sleeperEventCv, @NonNull Spinner spinnerBreaks, @NonNull RadioButton startBreakCv, @NonNull LinearLayout startBreakWrapper, @NonNull LinearLayout statusInfoWrapper, @NonNull RadioGroup statusRadioGroup1, @NonNull RadioGroup statusRadioGroup2, @NonNull RadioGroup statusRadioGroup3, @NonNull RadioGroup statusRadioGroup4, @NonNull RadioButton waitingAtWellEventCv, @NonNull RadioButton yardMovesCv) {
      this.rootView = rootView;
      this.alarmSwitch = alarmSwitch;
      this.annotationOneATV = annotationOneATV;
      this.annotationTwoATV = annotationTwoATV;
      this.annotationTwoWrapper = annotationTwoWrapper;
      this.changeStatusCancelBtn = changeStatusCancelBtn;
      this.changeStatusSaveBtn = changeStatusSaveBtn;
      this.distSinceLastGpsFixET = distSinceLastGpsFixET;
      this.drivingEventCv = drivingEventCv;
      this.errorMessageTv = errorMessageTv;
      this.latitudeET = latitudeET;
      this.latlonLL = latlonLL;
      this.locationET = locationET;
      this.longitudeET = longitudeET;
      this.odometerET = odometerET;
      this.odometerLabel = odometerLabel;
      this.onDutyEventCv = onDutyEventCv;
      this.personalConveyanceCv = personalConveyanceCv;
      this.sleeperEventCv = sleeperEventCv;
      this.spinnerBreaks = spinnerBreaks;
      this.startBreakCv = startBreakCv;
      this.startBreakWrapper = startBreakWrapper;
      this.statusInfoWrapper = statusInfoWrapper;
      this.statusRadioGroup1 = statusRadioGroup1;
      this.statusRadioGroup2 = statusRadioGroup2;
      this.statusRadioGroup3 = statusRadioGroup3;
      this.statusRadioGroup4 = statusRadioGroup4;
      this.waitingAtWellEventCv = waitingAtWellEventCv;
      this.yardMovesCv = yardMovesCv;
   }

   /**
    * Returns the same ScrollView that bind received. This is the view to set as the dialog's
    * content.
    */
   @NonNull
   public ScrollView getRoot() {
      return this.rootView;
   }

   /**
    * Delegates with a null parent and no attach. With no parent the inflater generates no layout
    * params for the root, which suits a dialog that sets its own content sizing.
    */
   @NonNull
   public static DutyStatusChangeDialogBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   /**
    * If attachToParent is true, parent must be non-null. Otherwise parent.addView throws a
    * NullPointerException after inflation has already happened.
    */
   @NonNull
   public static DutyStatusChangeDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflation always passes false so the inflater only borrows parent for layout params. The
      // explicit addView below then does the attaching once, keeping the same behaviour whether or
      // not attachToParent is set.
      View root = inflater.inflate(R.layout.duty_status_change_dialog, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      // bind runs after any attach, so a missing view still throws even though the root was
      // already added to parent.
      return bind(root);
   }

   /**
    * Accepts any view whose subtree holds the required IDs, including one inflated elsewhere.
    * findViewById also matches rootView itself.
    */
   @NonNull
   public static DutyStatusChangeDialogBinding bind(@NonNull View rootView) {
      // id is reassigned before each lookup and never after a failure. When a check fails, id
      // still holds that view's ID for the error message. For example, if spinnerBreaks is absent,
      // every earlier lookup succeeded and id is R.id.spinnerBreaks.
      int id = R.id.alarmSwitch;
      Switch alarmSwitch = (Switch)rootView.findViewById(id);
      if (alarmSwitch != null) {
         id = R.id.annotationOneATV;
         // Each cast assumes the layout declares the matching widget type. A view with the right
         // ID but a wrong class throws ClassCastException here rather than the missing-view error.
         AnnotationAutoCompleteTextView annotationOneATV = (AnnotationAutoCompleteTextView)rootView.findViewById(id);
         if (annotationOneATV != null) {
            id = R.id.annotationOneWrapper;
            TextInputLayout annotationOneWrapper = (TextInputLayout)rootView.findViewById(id);
            if (annotationOneWrapper != null) {
               id = R.id.annotationTwoATV;
               AnnotationAutoCompleteTextView annotationTwoATV = (AnnotationAutoCompleteTextView)rootView.findViewById(id);
               if (annotationTwoATV != null) {
                  id = R.id.annotationTwoWrapper;
                  TextInputLayout annotationTwoWrapper = (TextInputLayout)rootView.findViewById(id);
                  if (annotationTwoWrapper != null) {
                     id = R.id.changeStatusCancelBtn;
                     MaterialButton changeStatusCancelBtn = (MaterialButton)rootView.findViewById(id);
                     if (changeStatusCancelBtn != null) {
                        id = R.id.changeStatusSaveBtn;
                        MaterialButton changeStatusSaveBtn = (MaterialButton)rootView.findViewById(id);
                        if (changeStatusSaveBtn != null) {
                           id = R.id.distSinceLastGpsFixET;
                           TextView distSinceLastGpsFixET = (TextView)rootView.findViewById(id);
                           if (distSinceLastGpsFixET != null) {
                              id = R.id.drivingEventCv;
                              RadioButton drivingEventCv = (RadioButton)rootView.findViewById(id);
                              if (drivingEventCv != null) {
                                 id = R.id.errorMessageTv;
                                 TextView errorMessageTv = (TextView)rootView.findViewById(id);
                                 if (errorMessageTv != null) {
                                    id = R.id.latitudeET;
                                    TextView latitudeET = (TextView)rootView.findViewById(id);
                                    if (latitudeET != null) {
                                       id = R.id.latlonLL;
                                       LinearLayout latlonLL = (LinearLayout)rootView.findViewById(id);
                                       if (latlonLL != null) {
                                          id = R.id.locationET;
                                          TextInputEditText locationET = (TextInputEditText)rootView.findViewById(id);
                                          if (locationET != null) {
                                             id = R.id.longitudeET;
                                             TextView longitudeET = (TextView)rootView.findViewById(id);
                                             if (longitudeET != null) {
                                                id = R.id.odometerET;
                                                TextInputEditText odometerET = (TextInputEditText)rootView.findViewById(id);
                                                if (odometerET != null) {
                                                   id = R.id.odometerLabel;
                                                   TextInputLayout odometerLabel = (TextInputLayout)rootView.findViewById(id);
                                                   if (odometerLabel != null) {
                                                      // Looked up and checked like the exposed fields, so
                                                      // a layout without offDutyEventCv cannot bind even
                                                      // though the binding never exposes it.
                                                      id = R.id.offDutyEventCv;
                                                      RadioButton offDutyEventCv = (RadioButton)rootView.findViewById(id);
                                                      if (offDutyEventCv != null) {
                                                         id = R.id.onDutyEventCv;
                                                         RadioButton onDutyEventCv = (RadioButton)rootView.findViewById(id);
                                                         if (onDutyEventCv != null) {
                                                            id = R.id.personalConveyanceCv;
                                                            RadioButton personalConveyanceCv = (RadioButton)rootView.findViewById(id);
                                                            if (personalConveyanceCv != null) {
                                                               id = R.id.sleeperEventCv;
                                                               RadioButton sleeperEventCv = (RadioButton)rootView.findViewById(id);
                                                               if (sleeperEventCv != null) {
                                                                  id = R.id.spinnerBreaks;
                                                                  Spinner spinnerBreaks = (Spinner)rootView.findViewById(id);
                                                                  if (spinnerBreaks != null) {
                                                                     id = R.id.startBreakCv;
                                                                     RadioButton startBreakCv = (RadioButton)rootView.findViewById(id);
                                                                     if (startBreakCv != null) {
                                                                        id = R.id.startBreakWrapper;
                                                                        LinearLayout startBreakWrapper = (LinearLayout)rootView.findViewById(id);
                                                                        if (startBreakWrapper != null) {
                                                                           id = R.id.statusInfoWrapper;
                                                                           LinearLayout statusInfoWrapper = (LinearLayout)rootView.findViewById(id);
                                                                           if (statusInfoWrapper != null) {
                                                                              id = R.id.statusRadioGroup1;
                                                                              RadioGroup statusRadioGroup1 = (RadioGroup)rootView.findViewById(id);
                                                                              if (statusRadioGroup1 != null) {
                                                                                 id = R.id.statusRadioGroup2;
                                                                                 RadioGroup statusRadioGroup2 = (RadioGroup)rootView.findViewById(id);
                                                                                 if (statusRadioGroup2 != null) {
                                                                                    id = R.id.statusRadioGroup3;
                                                                                    RadioGroup statusRadioGroup3 = (RadioGroup)rootView.findViewById(id);
                                                                                    if (statusRadioGroup3 != null) {
                                                                                       id = R.id.statusRadioGroup4;
                                                                                       RadioGroup statusRadioGroup4 = (RadioGroup)rootView.findViewById(id);
                                                                                       if (statusRadioGroup4 != null) {
                                                                                          id = R.id.waitingAtWellEventCv;
                                                                                          RadioButton waitingAtWellEventCv = (RadioButton)rootView.findViewById(id);
                                                                                          if (waitingAtWellEventCv != null) {
                                                                                             id = R.id.yardMovesCv;
                                                                                             RadioButton yardMovesCv = (RadioButton)rootView.findViewById(id);
                                                                                             if (yardMovesCv != null) {
                                                                                                // Reached only when all lookups returned non-null.
                                                                                                // The ScrollView cast is the last check, so a wrong
                                                                                                // root type fails after every child was found.
                                                                                                return new DutyStatusChangeDialogBinding((ScrollView)rootView, alarmSwitch, annotationOneATV, annotationOneWrapper, annotationTwoATV, annotationTwoWrapper, changeStatusCancelBtn, changeStatusSaveBtn, distSinceLastGpsFixET, drivingEventCv, errorMessageTv, latitudeET, latlonLL, locationET, longitudeET, odometerET, odometerLabel, offDutyEventCv, onDutyEventCv, personalConveyanceCv, sleeperEventCv, spinnerBreaks, startBreakCv, startBreakWrapper, statusInfoWrapper, statusRadioGroup1, statusRadioGroup2, statusRadioGroup3, statusRadioGroup4, waitingAtWellEventCv, yardMovesCv);
                                                                                             }
                                                                                          }
                                                                                       }
                                                                                    }
                                                                                 }
                                                                              }
                                                                           }
                                                                        }
                                                                     }
                                                                  }
                                                               }
                                                            }
                                                         }
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // getResourceName gives the "package:id/entry" form of the first missing ID. It can itself
      // throw Resources.NotFoundException if id is not a resource of rootView's resources.
      String missingId = rootView.getResources().getResourceName(id);
      // The exception type is NullPointerException, so callers catching a missing view must catch
      // that type. The message names exactly one missing view even when several are absent.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
