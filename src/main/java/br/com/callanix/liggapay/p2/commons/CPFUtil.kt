/*
 * Validates Brazilian CPF numbers and computes modulo-11 and modulo-10 check digits for digit
 * strings. The companion holds only stateless functions, so callers can use them directly and in
 * any order. ValidateCPF rebuilds both CPF check digits from the first nine digits and compares
 * them with the last two. mod11 and modulo11 give the same digit for any all-digit input. modulo10
 * doubles alternate digits.
 */
package br.com.callanix.liggapay.p2.commons

class CPFUtil {
    companion object {
        /**
         * Only "." and "-" are removed; spaces or other separators stay in the result.
         */
        fun removerPontos(cpf: String): String {
            return cpf?.replace(".", "")?.replace("-", "")!!
        }

        fun ValidateCPF(cpf: String): Boolean {
            var CPF = cpf?.replace(".", "")?.replace("-", "")!!

            // Masked input such as "123.456.789-01" reaches 11 characters only after the dots and
            // dash are removed.
            if (CPF.length != 11)
                return false

            // Text that does not parse as a Long returns false here instead of throwing at the
            // toInt calls below.
            try {
                CPF.toLong()
            } catch (e: Exception) {
                return false
            }

            var dig10: Int
            var dig11: Int

            // Positions 9 and 10 hold the two check digits that the code rebuilds and compares.
            val dg10 = CPF.substring(9, 10)
            dig10 = dg10?.toInt()!!

            val dg11 = CPF.substring(10, 11)
            dig11 = dg11?.toInt()!!

            // the first nine digits
            val num = IntArray(9)
            var index = 9

            while (index > 0) {
                val par = CPF?.substring(index - 1, index)
                num[index - 1] = par?.toInt()!!
                index--
            }

            var x = 10
            var result = 0
            var i = 0

            // The weights run from 10 down to 2 over the nine digits.
            while (x >= 2) {
                result += (num[i] * x)
                x--
                i++
            }
            // For example, a weighted sum of 162 leaves remainder 8, giving digit 3. Remainders 0
            // and 1 would give 11 or 10, and both become 0.
            var dez = 11 - (result % 11)
            if (dez > 9) {
                dez = 0
            }
            if (dez != dig10) {
                return false
            }

            result = 0
            i = 0

            // The second check digit uses the nine digits plus the first computed digit, weighted
            // from 11 down to 2.
            val nu = IntArray(10)

            while (i < 9) {
                nu[i] = num[i]
                i++
            }
            nu[9] = dez
            x = 11
            i = 0

            while (x >= 2) {
                result += (nu[i] * x)
                x--
                i++
            }

            dez = 11 - (result % 11)

            if (dez > 9) {
                dez = 0
            }
            if (dez != dig11) {
                return false
            }

            return true
        }

        /**
         * Weights 2 to 9 are applied from the rightmost digit and repeat after 9. The result is 11
         * minus the sum mod 11, with 10 and 11 mapped to 0. For example, "123" gives
         * 3*2+2*3+1*4=16, remainder 5, result 6. An empty string gives 0.
         */
        fun mod11(numero: String): Int {
            var indiceDaPosicaoDoNumero = numero.length - 1
            var resultado = 0
            val pesos = 9
            var pesoAtual = 2

            while (indiceDaPosicaoDoNumero > -1) {
                resultado += (Character.getNumericValue(numero[indiceDaPosicaoDoNumero]) * pesoAtual)
                pesoAtual++
                if (pesoAtual > pesos) {
                    pesoAtual = 2
                }
                indiceDaPosicaoDoNumero--
            }
            resultado = 11 - (resultado % 11)
            if (resultado < 10) {
                return resultado
            } else {
                return 0
            }
        }

        /**
         * Uses the same weights as mod11, but toInt throws on a non-digit character. Remainders 0
         * and 1 give 0.
         */
        fun modulo11(valor: String): Int {
            var posicaoAtual: Int
            var pesoAtual: Int
            var soma = 0
            posicaoAtual = valor.length
            pesoAtual = 2

            while (posicaoAtual > 0) {
                val numero = valor.substring(posicaoAtual - 1, posicaoAtual)
                soma += numero.toInt(10) * pesoAtual
                pesoAtual++
                if (pesoAtual > 9) {
                    pesoAtual = 2
                }
                posicaoAtual--
            }
            val resto = soma % 11
            return if (resto == 0 || resto == 1) {
                0
            } else {
                11 - resto
            }
        }

        /**
         * Starting with the rightmost digit, every other digit is doubled. A two-digit product has
         * its digits summed, for example 14 becomes 5. The result is 10 minus the total mod 10,
         * with 10 becoming 0. For example, "123" gives 6+2+2=10, so the result is 0.
         */
        fun modulo10(num: String): Int {
            var numtotal10: Int
            var numeros: IntArray
            var multiplicador: IntArray
            var total: Int
            var i: Int
            var numero: String
            var tot: Int
            i = num.length
            // The arrays are indexed from 1 to length, so index 0 stays unused and the later loops
            // stop before it.
            numeros = IntArray(i + 1)
            multiplicador = IntArray(i + 1)
            total = 0
            tot = 2

            while (i > 0) {
                numero = num.substring(i - 1, i)
                multiplicador[i] = numero.toInt()
                val temp: Int

                if (tot % 2 == 0) {
                    temp = multiplicador[i] * 2
                    tot = 1
                } else {
                    temp = multiplicador[i] * 1
                    tot = 2
                }

                numeros[i] = temp

                i--
            }

            i = numeros.size - 1
            while (i > 0) {
                var tempNum = numeros[i].toString()
                val tamanho = tempNum.length

                if (tamanho > 1) {
                    val tempNum1 = tempNum.substring(0, tamanho - 1)
                    val tempNum2 = tempNum.substring(tamanho - 1, tamanho)
                    numeros[i] = tempNum1.toInt() + tempNum2.toInt()
                }
                i--
            }

            i = numeros.size - 1
            while (i > 0) {
                total += numeros[i]
                i--
            }
            // The % operator binds tighter than the subtraction, so this is 10 - (total % 10).
            numtotal10 = 10 - total % 10


            return if (numtotal10 == 10) {
                0
            } else {
                numtotal10
            }
        }
    }
}
