/*
 * Holds references to the views of a header layout, sixteen TextViews for values and eight
 * LinearLayout containers, so a caller can set each value without searching the tree again. The
 * inflate methods build the layout and delegate to bind, which finds every child by id and passes
 * them to the private constructor; bind also works on a root inflated elsewhere. All twenty-four
 * child fields are final and non-null once construction succeeds, and a single missing id stops
 * the whole binding with an exception.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solnonia.vtlib.R;

/**
 * Binds the views of hos_pdf_dvir_header_layout, whose root must be a LinearLayout.
 */
public final class HosPdfDvirHeaderLayoutBinding {
  /**
   * Exposed only through getRoot; unlike the children, it is cast from the view that bind receives
   * rather than looked up.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView carrierNameTv;

  @NonNull
  public final TextView certifiedDateTv;

  @NonNull
  public final TextView driverNameTv;

  @NonNull
  public final TextView dvirNumberTv;

  @NonNull
  public final TextView dvirSubHeading;

  @NonNull
  public final TextView licensePlateStateTv;

  @NonNull
  public final TextView licensePlateTv;

  @NonNull
  public final TextView locationTv;

  @NonNull
  public final TextView odometerReadingTv;

  /**
   * Containers are bound alongside the text fields, e.g. trailerIdLL next to trailerIdTv;
   * truckLicensePlateLL and truckLicensePlateStateLL have no truck-prefixed TextView, and
   * licensePlateTv and licensePlateStateTv carry no prefix.
   */
  @NonNull
  public final LinearLayout trailerIdLL;

  @NonNull
  public final TextView trailerIdTv;

  @NonNull
  public final LinearLayout trailerLicensePlateLL;

  @NonNull
  public final LinearLayout trailerLicensePlateStateLL;

  @NonNull
  public final TextView trailerLicensePlateStateTv;

  @NonNull
  public final TextView trailerLicensePlateTv;

  @NonNull
  public final LinearLayout trailerVinLL;

  @NonNull
  public final TextView trailerVinNumberTv;

  @NonNull
  public final LinearLayout truckIdLL;

  @NonNull
  public final TextView truckIdTv;

  @NonNull
  public final LinearLayout truckLicensePlateLL;

  @NonNull
  public final LinearLayout truckLicensePlateStateLL;

  @NonNull
  public final LinearLayout truckVinLL;

  @NonNull
  public final TextView truckVinNumberTv;

  @NonNull
  public final TextView usDotNumberTv;

  /**
   * Takes the root, then the twenty-four children in field order, which is also the lookup order
   * in bind. Because most parameters share the type TextView, two swapped arguments still compile
   * but bind the wrong view.
   */
  private HosPdfDvirHeaderLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView carrierNameTv,
      @NonNull TextView certifiedDateTv,
      @NonNull TextView driverNameTv,
      @NonNull TextView dvirNumberTv,
      @NonNull TextView dvirSubHeading,
      @NonNull TextView licensePlateStateTv,
      @NonNull TextView licensePlateTv,
      @NonNull TextView locationTv,
      @NonNull TextView odometerReadingTv,
      @NonNull LinearLayout trailerIdLL,
      @NonNull TextView trailerIdTv,
      @NonNull LinearLayout trailerLicensePlateLL,
      @NonNull LinearLayout trailerLicensePlateStateLL,
      @NonNull TextView trailerLicensePlateStateTv,
      @NonNull TextView trailerLicensePlateTv,
      @NonNull LinearLayout trailerVinLL,
      @NonNull TextView trailerVinNumberTv,
      @NonNull LinearLayout truckIdLL,
      @NonNull TextView truckIdTv,
      @NonNull LinearLayout truckLicensePlateLL,
      @NonNull LinearLayout truckLicensePlateStateLL,
      @NonNull LinearLayout truckVinLL,
      @NonNull TextView truckVinNumberTv,
      @NonNull TextView usDotNumberTv) {
    this.rootView = rootView;
    this.carrierNameTv = carrierNameTv;
    this.certifiedDateTv = certifiedDateTv;
    this.driverNameTv = driverNameTv;
    this.dvirNumberTv = dvirNumberTv;
    this.dvirSubHeading = dvirSubHeading;
    this.licensePlateStateTv = licensePlateStateTv;
    this.licensePlateTv = licensePlateTv;
    this.locationTv = locationTv;
    this.odometerReadingTv = odometerReadingTv;
    this.trailerIdLL = trailerIdLL;
    this.trailerIdTv = trailerIdTv;
    this.trailerLicensePlateLL = trailerLicensePlateLL;
    this.trailerLicensePlateStateLL = trailerLicensePlateStateLL;
    this.trailerLicensePlateStateTv = trailerLicensePlateStateTv;
    this.trailerLicensePlateTv = trailerLicensePlateTv;
    this.trailerVinLL = trailerVinLL;
    this.trailerVinNumberTv = trailerVinNumberTv;
    this.truckIdLL = truckIdLL;
    this.truckIdTv = truckIdTv;
    this.truckLicensePlateLL = truckLicensePlateLL;
    this.truckLicensePlateStateLL = truckLicensePlateStateLL;
    this.truckVinLL = truckVinLL;
    this.truckVinNumberTv = truckVinNumberTv;
    this.usDotNumberTv = usDotNumberTv;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HosPdfDvirHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout parameters, and the
    // view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HosPdfDvirHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false keeps layout parameters suited to parent's type but
    // leaves attaching to the next step; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.hos_pdf_dvir_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attaching, so a missing id throws with the root already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static HosPdfDvirHeaderLayoutBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up; after a break it still names the missing view, which
    // the code after the block reads.
    int id;
    // Each lookup below sets id, searches rootView and its descendants, and leaves the block at
    // the first null. The lookups run in ascending name order, so if both locationTv and truckIdTv
    // are missing, the message names locationTv.
    missingId: {
      id = R.id.carrierNameTv;
      TextView carrierNameTv = rootView.findViewById(id);
      if (carrierNameTv == null) {
        break missingId;
      }

      id = R.id.certifiedDateTv;
      TextView certifiedDateTv = rootView.findViewById(id);
      if (certifiedDateTv == null) {
        break missingId;
      }

      id = R.id.driverNameTv;
      TextView driverNameTv = rootView.findViewById(id);
      if (driverNameTv == null) {
        break missingId;
      }

      id = R.id.dvirNumberTv;
      TextView dvirNumberTv = rootView.findViewById(id);
      if (dvirNumberTv == null) {
        break missingId;
      }

      id = R.id.dvirSubHeading;
      TextView dvirSubHeading = rootView.findViewById(id);
      if (dvirSubHeading == null) {
        break missingId;
      }

      id = R.id.licensePlateStateTv;
      TextView licensePlateStateTv = rootView.findViewById(id);
      if (licensePlateStateTv == null) {
        break missingId;
      }

      id = R.id.licensePlateTv;
      TextView licensePlateTv = rootView.findViewById(id);
      if (licensePlateTv == null) {
        break missingId;
      }

      id = R.id.locationTv;
      TextView locationTv = rootView.findViewById(id);
      if (locationTv == null) {
        break missingId;
      }

      id = R.id.odometerReadingTv;
      TextView odometerReadingTv = rootView.findViewById(id);
      if (odometerReadingTv == null) {
        break missingId;
      }

      // findViewById infers its return type from this assignment, so a view with this id but a
      // different class fails here with ClassCastException rather than with the missing-view
      // message.
      id = R.id.trailerIdLL;
      LinearLayout trailerIdLL = rootView.findViewById(id);
      if (trailerIdLL == null) {
        break missingId;
      }

      id = R.id.trailerIdTv;
      TextView trailerIdTv = rootView.findViewById(id);
      if (trailerIdTv == null) {
        break missingId;
      }

      id = R.id.trailerLicensePlateLL;
      LinearLayout trailerLicensePlateLL = rootView.findViewById(id);
      if (trailerLicensePlateLL == null) {
        break missingId;
      }

      id = R.id.trailerLicensePlateStateLL;
      LinearLayout trailerLicensePlateStateLL = rootView.findViewById(id);
      if (trailerLicensePlateStateLL == null) {
        break missingId;
      }

      id = R.id.trailerLicensePlateStateTv;
      TextView trailerLicensePlateStateTv = rootView.findViewById(id);
      if (trailerLicensePlateStateTv == null) {
        break missingId;
      }

      id = R.id.trailerLicensePlateTv;
      TextView trailerLicensePlateTv = rootView.findViewById(id);
      if (trailerLicensePlateTv == null) {
        break missingId;
      }

      id = R.id.trailerVinLL;
      LinearLayout trailerVinLL = rootView.findViewById(id);
      if (trailerVinLL == null) {
        break missingId;
      }

      id = R.id.trailerVinNumberTv;
      TextView trailerVinNumberTv = rootView.findViewById(id);
      if (trailerVinNumberTv == null) {
        break missingId;
      }

      id = R.id.truckIdLL;
      LinearLayout truckIdLL = rootView.findViewById(id);
      if (truckIdLL == null) {
        break missingId;
      }

      id = R.id.truckIdTv;
      TextView truckIdTv = rootView.findViewById(id);
      if (truckIdTv == null) {
        break missingId;
      }

      id = R.id.truckLicensePlateLL;
      LinearLayout truckLicensePlateLL = rootView.findViewById(id);
      if (truckLicensePlateLL == null) {
        break missingId;
      }

      id = R.id.truckLicensePlateStateLL;
      LinearLayout truckLicensePlateStateLL = rootView.findViewById(id);
      if (truckLicensePlateStateLL == null) {
        break missingId;
      }

      id = R.id.truckVinLL;
      LinearLayout truckVinLL = rootView.findViewById(id);
      if (truckVinLL == null) {
        break missingId;
      }

      id = R.id.truckVinNumberTv;
      TextView truckVinNumberTv = rootView.findViewById(id);
      if (truckVinNumberTv == null) {
        break missingId;
      }

      id = R.id.usDotNumberTv;
      TextView usDotNumberTv = rootView.findViewById(id);
      if (usDotNumberTv == null) {
        break missingId;
      }

      // The arguments must match the constructor's parameters position by position; the cast
      // throws ClassCastException when the root is not a LinearLayout.
      return new HosPdfDvirHeaderLayoutBinding((LinearLayout) rootView, carrierNameTv, certifiedDateTv, driverNameTv, dvirNumberTv, dvirSubHeading, licensePlateStateTv, licensePlateTv, locationTv, odometerReadingTv, trailerIdLL, trailerIdTv, trailerLicensePlateLL, trailerLicensePlateStateLL, trailerLicensePlateStateTv, trailerLicensePlateTv, trailerVinLL, trailerVinNumberTv, truckIdLL, truckIdTv, truckLicensePlateLL, truckLicensePlateStateLL, truckVinLL, truckVinNumberTv, usDotNumberTv);
    }
    // Reached only after a break; getResourceName maps the stored id to a name such as
    // package:id/usDotNumberTv.
    String missingId = rootView.getResources().getResourceName(id);
    // The caller gets a NullPointerException naming the absent view instead of a binding with null
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
