/*
 * Keeps the SDK's general, payment-method and transaction parameters as an in-memory cache backed
 * by SharedPreferences, where each is stored as Gson JSON under its own key. Each getter reads and
 * parses its key only while its cached field is still null, so once a value is loaded or set it is
 * served from memory. Each setter updates the cache first and then writes the JSON, or removes the
 * key when given null. Getters and setters share the three fields through the single instance.
 */
package br.com.ralvelio.p2.internal.singletons;

import android.content.Context;

import br.com.ralvelio.p2.internal.models.GeneralParameters;
import br.com.ralvelio.p2.internal.models.PaymentMethodParameters;
import br.com.ralvelio.p2.internal.models.TransactionParameters;
import br.com.ralvelio.p2.singletons.SharedPreferencesSingleton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ParametersSingleton {
	/**
	 * Created lazily on the first getInstance call and reused after that.
	 */
	private static ParametersSingleton instance;

	/**
	 * A null field means nothing has been loaded or set yet, or the stored key is absent, so the
	 * matching getter reads storage again on each call until a value appears.
	 */
	private GeneralParameters generalParameters;
	private PaymentMethodParameters paymentMethodParameters;
	private List<TransactionParameters> transactionParameters;

	private ParametersSingleton() {
	}

	public static ParametersSingleton getInstance() {
		if (instance == null) {
			instance = new ParametersSingleton();
		}
		return instance;
	}

	public GeneralParameters getGeneralParameters(Context context) {
		// A non-null cache short-circuits storage, so values written to the key by other code are
		// not picked up after the first load.
		if (generalParameters == null) {
			String generalParametersJson = SharedPreferencesSingleton.getInstance().getString(context, "ralvelio_p2_general_parameters");
			// When the key is absent, the field stays null and null is returned.
			if (generalParametersJson != null) {
				generalParameters = new Gson().fromJson(generalParametersJson, GeneralParameters.class);
			}
		}
		return generalParameters;
	}

	public PaymentMethodParameters getPaymentMethodParameters(Context context) {
		if (paymentMethodParameters == null) {
			String paymentMethodParametersJson = SharedPreferencesSingleton.getInstance().getString(context, "ralvelio_p2_payment_method_parameters");
			if (paymentMethodParametersJson != null) {
				paymentMethodParameters = new Gson().fromJson(paymentMethodParametersJson, PaymentMethodParameters.class);
			}
		}
		return paymentMethodParameters;
	}

	public List<TransactionParameters> getTransactionParameters(Context context) {
		if (transactionParameters == null) {
			String transactionParametersJson = SharedPreferencesSingleton.getInstance().getString(context, "ralvelio_p2_transaction_parameters");
			if (transactionParametersJson != null) {
				// The TypeToken keeps the generic element type, which erasure would otherwise
				// lose, so Gson builds TransactionParameters objects instead of generic maps.
				Type type = new TypeToken<ArrayList<TransactionParameters>>() {}.getType();
				transactionParameters = new Gson().fromJson(transactionParametersJson, type);
			}
		}
		return transactionParameters;
	}

	public void setGeneralParameters(Context context, GeneralParameters generalParameters) {
		this.generalParameters = generalParameters;
		SharedPreferencesSingleton preferences = SharedPreferencesSingleton.getInstance();
		if (generalParameters == null) {
			preferences.remove(context, "ralvelio_p2_general_parameters");
		} else {
			String generalParametersJson = new Gson().toJson(generalParameters);
			// The old key is removed before the new JSON is written, whereas the other two setters
			// overwrite the key directly.
			preferences.remove(context, "ralvelio_p2_general_parameters");
			preferences.putString(context, "ralvelio_p2_general_parameters", generalParametersJson);
		}
	}

	public void setPaymentMethodParameters(Context context, PaymentMethodParameters paymentMethodParameters) {
		this.paymentMethodParameters = paymentMethodParameters;
		SharedPreferencesSingleton preferences = SharedPreferencesSingleton.getInstance();
		if (paymentMethodParameters == null) {
			preferences.remove(context, "ralvelio_p2_payment_method_parameters");
		} else {
			String paymentMethodParametersJson = new Gson().toJson(paymentMethodParameters);
			preferences.putString(context, "ralvelio_p2_payment_method_parameters", paymentMethodParametersJson);
		}
	}

	public void setTransactionParameters(Context context, List<TransactionParameters> transactionParameters) {
		this.transactionParameters = transactionParameters;
		SharedPreferencesSingleton preferences = SharedPreferencesSingleton.getInstance();
		if (transactionParameters == null) {
			preferences.remove(context, "ralvelio_p2_transaction_parameters");
		} else {
			// Serialises with the same ArrayList type that the getter uses to read the list back.
			Type type = new TypeToken<ArrayList<TransactionParameters>>() {}.getType();
			String transactionParametersJson = new Gson().toJson(transactionParameters, type);
			preferences.putString(context, "ralvelio_p2_transaction_parameters", transactionParametersJson);
		}
	}
}
