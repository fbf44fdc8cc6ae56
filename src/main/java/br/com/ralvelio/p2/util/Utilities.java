package br.com.ralvelio.p2.util;

/**
 * Utilitários gerais do SDK.
 */
public class Utilities {

    /**
     * Utilitários de texto.
     */
    public static final class STRINGS {

        private STRINGS() {
        }

        /**
         * Indica se o texto é nulo ou vazio.
         */
        public static boolean isNullOrEmpty(String value) {
            return value == null || value.isEmpty();
        }

        /**
         * Completa o texto à esquerda com o caractere até o tamanho informado. Um texto maior que
         * o tamanho é mantido como está.
         */
        public static String padLeft(String value, char padding, int length) {
            StringBuilder builder = new StringBuilder();
            String text = value == null ? "" : value;
            for (int i = text.length(); i < length; i++) {
                builder.append(padding);
            }
            return builder.append(text).toString();
        }

        /**
         * Completa o texto à direita com o caractere até o tamanho informado. Um texto maior que
         * o tamanho é mantido como está.
         */
        public static String padRight(String value, char padding, int length) {
            StringBuilder builder = new StringBuilder(value == null ? "" : value);
            while (builder.length() < length) {
                builder.append(padding);
            }
            return builder.toString();
        }

        /**
         * Centraliza o texto na largura informada; a sobra ímpar fica à direita.
         */
        public static String center(String value, int width, char padding) {
            String text = value == null ? "" : value;
            int left = (width - text.length()) / 2;
            return padRight(padLeft(text, padding, text.length() + Math.max(left, 0)), padding, width);
        }
    }
}
