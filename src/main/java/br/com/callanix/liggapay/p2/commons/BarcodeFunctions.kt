/*
 * Helpers for Brazilian payment slip codes, all stateless companion functions. They split a
 * 48-digit code into four 12-digit blocks, check one block's digit, and expand a 44-digit barcode
 * to 48 digits by appending a check digit to each 11-digit block. They also read the amount from
 * the 48-digit form, format values as BRL without the symbol, parse text into cents, and rebuild a
 * 44-digit barcode from a 47-digit line. Check digits come from CPFUtil.mod11 when the selector
 * digit is 8 or 9, and from CPFUtil.modulo10 otherwise.
 */
package br.com.callanix.liggapay.p2.commons

import android.util.Log
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.roundToInt

class BarcodeFunctions {

    private val TAG = BarcodeFunctions::class.java.simpleName

    companion object {

        /**
         * Needs at least 48 characters, or subSequence throws. Each 12-character block is shown as
         * its first 11 digits, a dash and its last digit, e.g. "123456789012" becomes
         * "12345678901-2".
         */
        fun getPartsCodBar(codigoBarras: String) : Array<String> {
            val x1 = codigoBarras.subSequence(0, 11).toString() + "-" + codigoBarras.subSequence(11, 12).toString()
            val x2 = codigoBarras.subSequence(12, 23).toString() + "-" + codigoBarras.subSequence(23, 24).toString()
            val x3 = codigoBarras.subSequence(24, 35).toString() + "-" + codigoBarras.subSequence(35, 36).toString()
            val x4 = codigoBarras.subSequence(36, 47).toString() + "-" + codigoBarras.subSequence(47, 48).toString()
            return arrayOf(x1, x2, x3, x4)
        }

        /**
         * Checks only the first 12-character block, comparing its 12th character with the digit
         * computed over the first 11. The substrings are taken outside the try, so input shorter
         * than 12 characters throws; failures inside CPFUtil are logged and yield false.
         */
        fun validaCodBarUnique(codigoBarras: String, digitoVerif: String): Boolean{
            val numBase = codigoBarras.subSequence(0, 11).toString()
            val digitoCodigo = codigoBarras.subSequence(11, 12).toString()
            Log.i("validaCodBarTextChanged[0]", "$numBase - $digitoCodigo")
            val c8 = digitoVerif == "8"
            val c9 = digitoVerif == "9"

            Log.i("validaCodBarTextChanged[0]", "C8: $c8")
            Log.i("validaCodBarTextChanged[0]", "C9: $c9")
            try {
                var digitoVerificador = ""
                if (digitoVerif == "8" || digitoVerif == "9") {
                    Log.i("validaCodBarTextChanged[1]", "modulo11")
                    digitoVerificador += CPFUtil.mod11(numBase)
                    Log.i("validaCodBarTextChanged[1]", digitoVerificador)
                } else {
                    Log.i("validaCodBarTextChanged[2]", "modulo10")
                    digitoVerificador += CPFUtil.modulo10(numBase)
                    Log.i("validaCodBarTextChanged[2]", digitoVerificador)
                }
                Log.i("validaCodBarTextChanged[3]", "$numBase - $digitoCodigo - $digitoVerificador")
                // The comparison is between strings, so the computed digit must render as exactly
                // the single character stored in the code.
                return digitoVerificador == digitoCodigo
            } catch (e: Exception){
                Log.i("validaCodBarTextChanged[4]", e.message.toString())
            }
            return false
        }


        /**
         * Reads the selector digit at index 2. A 44-character code becomes 48 characters by
         * appending a mod-11 or mod-10 digit to each of its four 11-character blocks. A
         * 48-character code is returned unchanged, and any other length yields "".
         */
        fun validaCodBar(codigoBarras: String) : String{
            var valid = ""
            if (codigoBarras.length == 44){
                val digitoVerif = codigoBarras[2]
                var parte1 = ""
                var parte2 = ""
                var parte3 = ""
                var parte4 = ""
                if (digitoVerif == '8' || digitoVerif == '9'){
                    Log.i("Modulo11", "")
                    parte1 += codigoBarras.substring(0, 11) + CPFUtil.mod11(codigoBarras.subSequence(0, 11).toString())
                    parte2 += codigoBarras.substring(11, 22) + CPFUtil.mod11(codigoBarras.subSequence(11, 22).toString())
                    parte3 += codigoBarras.substring(22, 33) + CPFUtil.mod11(codigoBarras.subSequence(22, 33).toString())
                    parte4 += codigoBarras.substring(33, 44) + CPFUtil.mod11(codigoBarras.subSequence(33, 44).toString())
                } else {
                    Log.i("Modulo10", "")
                    parte1 += codigoBarras.substring(0, 11) + CPFUtil.modulo10(codigoBarras.subSequence(0, 11).toString())
                    parte2 += codigoBarras.substring(11, 22) + CPFUtil.modulo10(codigoBarras.subSequence(11, 22).toString())
                    parte3 += codigoBarras.substring(22, 33) + CPFUtil.modulo10(codigoBarras.subSequence(22, 33).toString())
                    parte4 += codigoBarras.substring(33, 44) + CPFUtil.modulo10(codigoBarras.subSequence(33, 44).toString())
                }
                Log.i("validaCodBar", parte1)
                Log.i("validaCodBar", parte2)
                Log.i("validaCodBar", parte3)
                Log.i("validaCodBar", parte4)
                valid = parte1 + parte2 + parte3 + parte4
            }
            else if (codigoBarras.length == 48){
                valid = codigoBarras
            }

            // Both branches return valid, so "" is the only signal that the length was not 44 or
            // 48.
            if (valid != ""){
                return valid
            } else {
                return ""
            }
        }

        fun getValorBarcode(codigoBarras: String) : Array<String>{
            val valor_vencimento = codigoBarras.substring(4, 11) + codigoBarras.substring(12, 16)
            val centavos = valor_vencimento.subSequence(9, 11).toString()
            val reais = valor_vencimento.subSequence(0, 9).toString()
            val valor = "$reais.$centavos"
            val nf: NumberFormat = NumberFormat.getCurrencyInstance(Locale("pt", "BR"))
            val formattedString: String = nf.format(valor.toDouble())
            val symbol = nf.currency.symbol
            val valorFormatado = formattedString.replace(symbol, "")
            return arrayOf(valorFormatado, valor)
        }

        /**
         * Uses the same pt-BR currency format with the symbol removed, so 1234.5 gives digits like
         * 1.234,50.
         */
        fun formataValorBr(inValor: Double) : String{
            val nf: NumberFormat = NumberFormat.getCurrencyInstance(Locale("pt", "BR"))
            val formattedString: String = nf.format(inValor)
            val symbol = nf.currency.symbol
            return formattedString.replace(symbol, "")
        }

        /**
         * Keeps only digits, dots and commas, and turns commas into dots. "12,34" becomes 12.34
         * and then 1234, while "1.234,56" becomes "1.234.56", which does not parse, so the result
         * is -1.
         */
        fun converterStringParaCentavos(valorString: String): Int {
            val valorLimpo = valorString.replace("[^0-9.,]".toRegex(), "").replace(",", ".")
            val valorNumerico = valorLimpo.toDoubleOrNull()
            return valorNumerico?.times(100)?.roundToInt() ?: -1
        }

        fun linhaDigitavelParaCodigoBarras(linhaDigitavel: String): String {
            val linhaDigitavelLimpa = linhaDigitavel.replace("\\D".toRegex(), "")
            // Non-digits are stripped first, so the line may contain spaces or dots, but exactly
            // 47 digits must remain, otherwise this throws.
            if (linhaDigitavelLimpa.length != 47) throw Exception("Linha digitável inválida. Deve conter 47 dígitos.")
            val campo1 = linhaDigitavelLimpa.substring(0, 10)
            val campo2 = linhaDigitavelLimpa.substring(10, 21)
            val campo3 = linhaDigitavelLimpa.substring(21, 32)
            val dvGeral = linhaDigitavelLimpa.substring(32, 33)
            val fatorEValor = linhaDigitavelLimpa.substring(33, 47)
            val banco = campo1.substring(0, 4)
            val fator = fatorEValor.substring(0, 4)
            val valor = fatorEValor.substring(4, 14)
            // These take the free-field digits of the three fields, dropping each field's own
            // check digit (indexes 9, 10 and 10), for 5 + 10 + 10 = 25 digits.
            val parteCodigoBarras1 = campo1.substring(4, 9)
            val parteCodigoBarras2 = campo2.substring(0, 10)
            val parteCodigoBarras3 = campo3.substring(0, 10)
            val nossoNumeroCompleto = parteCodigoBarras1 + parteCodigoBarras2 + parteCodigoBarras3
            // The result is bank (4), general check digit (1), factor (4), value (10) and the 25
            // free-field digits, 44 characters in all.
            return "$banco$dvGeral${fator}${valor}$nossoNumeroCompleto"
        }



    }



}
