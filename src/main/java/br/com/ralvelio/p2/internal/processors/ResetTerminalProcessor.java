package br.com.ralvelio.p2.internal.processors;

import android.content.Context;

import br.com.ralvelio.p2.constants.SharedPreferencesKeys;
import br.com.ralvelio.p2.internal.dataaccess.helpers.SessionDbHelper;
import br.com.ralvelio.p2.root.RalvelioSdk;
import br.com.ralvelio.p2.singletons.SharedPreferencesSingleton;

/**
 * Reinicializa o terminal: apaga a sessão e a versão das tabelas, de modo que um novo logon
 * seja necessário antes de transacionar.
 */
public class ResetTerminalProcessor {

	private Context context;

	public ResetTerminalProcessor(Context context) {
		this.context = context;
	}

	public void execute() {
		new SessionDbHelper(context).save(null);
		RalvelioSdk.getInstance().setSession(null);
		SharedPreferencesSingleton.getInstance().remove(context, SharedPreferencesKeys.KEY_TABLES_VERSION);
	}
}
