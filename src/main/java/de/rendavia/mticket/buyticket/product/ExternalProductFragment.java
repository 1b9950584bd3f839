package de.rendavia.mticket.buyticket.product;

import androidx.fragment.app.Fragment;

/**
 * The screen of a product that a partner sells through the backend's external product interface;
 * the partner's screen is not part of this app, so the product lists only hand its type on.
 */
public class ExternalProductFragment extends Fragment {
}
