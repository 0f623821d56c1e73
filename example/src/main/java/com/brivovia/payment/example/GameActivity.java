/*
 * Builds its screen in code, registers with CoreDispatcher, then sends InitSdk with the start
 * intent's extras, using the activity as both the context and the callback listener. Replies
 * arrive in onSuccessful: a type-100 reply fills the product list through a synchronous
 * GetProductList call, and any other success shows the paid data. Errors are shown by
 * onErrorResponse.
 */
package com.brivovia.payment.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovia.payment.core.CoreDispatcher;
import com.brivovia.payment.face.Commands;
import com.brivovia.payment.face.IDispatcher;
import com.brivovia.payment.sdk.Product;
import com.brivovia.payment.sdk.Response;
import com.brivovia.payment.sdk.SDKCallbackListener;
import com.brivovia.payment.sdk.SDKError;
import com.brivovia.payment.sdk.SDKLauncher;

import java.util.HashMap;

/**
 * The game's part: it registers the SDK, inits it with the app id and keys it is started with
 * (extras app_id, private_key, public_key), shows the init result and the products, and pays with
 * or without a product id.
 */
public class GameActivity extends Activity implements SDKCallbackListener {
    /**
     * Package-private so that ExampleTest, in the same package, can read the init and product
     * texts.
     */
    TextView status;
    TextView products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        products = new TextView(this);
        screen.addView(status);
        screen.addView(products);
        screen.addView(payButton("Pay", null));
        screen.addView(payButton("Buy gems", "gems_small"));
        setContentView(screen);

        // Registered before any invoke, with an empty command-to-dispatcher map.
        CoreDispatcher.getInstance().register(this, "Jungle Quest", new SDKLauncher(),
                new HashMap<Commands, IDispatcher>());
        CoreDispatcher.getInstance().invoke(Commands.InitSdk, getIntent().getExtras(), this, this);
    }

    /**
     * Each button sends Pay with the app name, and adds product_id only when one is given, so
     * "Pay" leaves the item to the payment window while "Buy gems" names gems_small.
     */
    private Button payButton(String label, final String productId) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle pay = new Bundle();
                pay.putString("app_name", "Jungle Quest");
                if (productId != null) {
                    pay.putString("product_id", productId);
                }
                CoreDispatcher.getInstance().invoke(Commands.Pay, pay, GameActivity.this, GameActivity.this);
            }
        });
        return button;
    }

    @Override
    public void onSuccessful(int code, Response response) {
        if (response.getType() == 100) {
            status.setText("Init done");
            StringBuilder list = new StringBuilder();
            // The list comes back as this invoke's return value, not through the listener; each
            // entry is cast to Product, so an entry of any other type would throw
            // ClassCastException.
            Bundle reply = CoreDispatcher.getInstance().invoke(Commands.GetProductList, null, this, this);
            for (Object product : reply.getParcelableArrayList("productlist")) {
                list.append(((Product) product).getId()).append(": ").append(((Product) product).getName()).append('\n');
            }
            products.setText(list);
        } else {
            status.setText("Paid: " + response.getData());
        }
    }

    @Override
    public void onErrorResponse(SDKError error) {
        status.setText("Error " + error.getCode() + ": " + error.getMessage());
    }
}
