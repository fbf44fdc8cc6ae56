/*
 * Reads and writes string entries in one private SharedPreferences file through static calls. init
 * must run first to set the Context, because every other call reads the lateinit context and
 * throws otherwise. Writes use apply, so they update memory at once and reach disk asynchronously.
 * The write and remove calls return the companion so they can be chained.
 */
package br.com.callanix.liggapay.p2.commons

import android.content.Context
import android.util.Log

class DadosGlobais {

    companion object{
        lateinit var context: Context
        fun init(inContext: Context): Companion{
            context = inContext
            return this
        }

        fun gravarDadoShared(pType: String, pData: String): Companion{

            val sharedPref = context.getSharedPreferences("callanixP2", Context.MODE_PRIVATE)
            val editor = sharedPref.edit()
            editor.putString(pType,pData)
            editor.apply()
            return this;
        }
        /**
         * A key that was never stored yields an empty string.
         */
        fun getDadoShared(pType: String): String?{
            val sharedPref = context.getSharedPreferences("callanixP2", Context.MODE_PRIVATE)
            return sharedPref.getString(pType,"")
        }
        fun limparDadoShared(pType: String): Companion{
            val sharedPref = context.getSharedPreferences("callanixP2", Context.MODE_PRIVATE)
            sharedPref.edit().remove(pType).apply()
            return this;
        }
        fun limparTudo(){
            val sharedPref = context.getSharedPreferences("callanixP2", Context.MODE_PRIVATE)
            sharedPref.edit().clear().apply()
        }
        /**
         * Writes every stored key and value to the debug log.
         */
        fun debugChaves(){
            val sharedPref = context.getSharedPreferences("callanixP2", Context.MODE_PRIVATE)
            val allEntries: Map<String, *> = sharedPref.all
            Log.d("SharedPreferences", "===============================")
            for ((key, value) in allEntries) {
                Log.d("SharedPreferences", "$key: $value")
            }
        }
    }
}
