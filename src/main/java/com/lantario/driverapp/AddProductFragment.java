/*
 * Dialog for choosing a store product and an amount, then handing the result to the rest of the
 * app over the event bus. Once two characters are typed, the product field searches through
 * ProductAutoCompleteAdapter. Picking a result stores it in mCurrentProduct, sets whether the
 * amount accepts fractions, and shows an option dropdown when the product has options. The yes
 * button checks the choice and amount, saves the product into Realm, and posts an
 * OrderProductAddedEvent. Cancel removes the fragment.
 */
package com.lantario.driverapp;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lantario.driverapp.adapter.ProductAutoCompleteAdapter;
import com.lantario.driverapp.components.ProductAmount;
import com.lantario.driverapp.events.OrderProductAddedEvent;
import com.lantario.driverapp.model.OrderProduct;
import com.lantario.driverapp.model.StoreProduct;

import io.realm.Realm;

public class AddProductFragment extends AppCompatDialogFragment {

    @BindView(R.id.amount)
    public ProductAmount mAmount;

    public DelayAutoCompleteTextView productTitle;
    public AutoCompleteTextView productOptionSelector;

    /**
     * Null until a suggestion is picked; addProduct stops while it is null, and the option
     * listeners read their option list from it.
     */
    public StoreProduct mCurrentProduct;

    public AddProductFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features have to be requested before content is set, so the title is removed
        // right after the dialog is created and before onCreateView runs.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_product, null);

        productTitle = (DelayAutoCompleteTextView) v.findViewById(R.id.field_choose_product);
        // With threshold 2, suggestions start at the second typed character: "ab" queries the
        // adapter, "a" does not.
        productTitle.setThreshold(2);
        productTitle.setAdapter(new ProductAutoCompleteAdapter(getContext()));
        productTitle.setLoadingIndicator((ProgressBar) v.findViewById(R.id.progress_bar));
        productTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                // Refocusing the field clears the previous text so a new search can start, except
                // while the suggestion popup is open.
                if (hasFocus && !productTitle.isPopupShowing())
                    ((AutoCompleteTextView)view).setText("");
            }
        });

        productOptionSelector = (AutoCompleteTextView) v.findViewById(R.id.product_option);
        productOptionSelector.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the option field opens the full list without any typing; returning
                // false lets normal touch handling continue.
                productOptionSelector.showDropDown();
                productOptionSelector.requestFocus();
                return false;
            }
        });
        productOptionSelector.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int i, long l) {
                // Position i indexes the same options list the adapter was built from; passing
                // false keeps the new text from filtering the dropdown again.
                productOptionSelector.setText(mCurrentProduct.getOptionsArray().get(i), false);
            }
        });
        // Hidden until a product with options is picked.
        productOptionSelector.setVisibility(View.GONE);

        productTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                mCurrentProduct = (StoreProduct) parent.getItemAtPosition(position);


                // Passing false stops the full name from triggering another search.
                productTitle.setText(mCurrentProduct.getFullName(), false);

                // Products with float quantity accept fractional amounts; focus then moves to the
                // amount field so it can be typed next.
                mAmount.setFloating(mCurrentProduct.isFloatQty());
                mAmount.requestFocus();

                if (mCurrentProduct.hasOptions()) {
                    productOptionSelector.setVisibility(View.VISIBLE);
                    ArrayAdapter adapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1,
                            mCurrentProduct.getOptionsArray());
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    productOptionSelector.setAdapter(adapter);
                } else {
                    productOptionSelector.setVisibility(View.GONE);
                }
            }
        });


        // Binding happens after the listeners are set up, which works because they only touch
        // mAmount later, when a suggestion is clicked.
        ButterKnife.bind(this, v);
        mAmount.setFloating(false);

        return v;
    }

    @OnClick(R.id.btn_yes)
    public void addProduct() {
        if (mCurrentProduct == null) {
            Toast.makeText(getContext(), R.string.must_choose_product, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!mAmount.isValid()) {
            Toast.makeText(getContext(), R.string.enter_correct_product_amount, Toast.LENGTH_SHORT).show();
            return;
        }

        // isValid has passed, so the text is expected to parse as a double; for example, "2.5"
        // gives 2.5.
        final double amount = Double.parseDouble(mAmount.getText().toString());

        Realm realm = Realm.getDefaultInstance();
        // copyToRealmOrUpdate inserts the chosen product, or overwrites the stored copy with the
        // same primary key, before the order product refers to it by id.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(mCurrentProduct);
            }
        });
        realm.close();

        // The order product carries the amount and product id; for products with options, the
        // position comes from matching the selector text, and text that matches no option gives
        // indexOf's -1.
        OrderProduct product = new OrderProduct();
        product.setAmount(amount);
        product.setProductById(mCurrentProduct.getProductId());

        // The dropdown is closed by now, so look up the chosen option by its text
        if (mCurrentProduct.hasOptions())
            product.setOptionByPos(mCurrentProduct.getOptionsArray().indexOf(productOptionSelector.getText().toString()));


        // Subscribers to OrderProductAddedEvent receive the product here; the dialog is only
        // hidden, so the fragment stays in the fragment manager.
        MyApp.getBus().post(new OrderProductAddedEvent(product));
        getDialog().hide();
    }

    @OnClick(R.id.btn_cancel)
    public void cancel() {
        // Removing the fragment also tears down its dialog.
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
