// Stand-in for the bill and payment API that the app's data.ApiManager calls (the real server can't be
// had). A JDK HttpServer on this machine: bills per CPF (Ligga) and per CPF and matrícula (Cesan) come
// from a data file (stubs/apiserver/contas.json, or the file named by -Dliggapay.api.data); boletos are
// read from their barcode (value, due date, installments from the amount); it issues tokens, checks
// utility-bill codes, records cash, card and PIX payments with authentication numbers, builds receipts
// from what was paid, lists them for reprint and stores the logs it is sent. State lives in memory.
// Run: java apiserver.ApiServer [port] (default -Dliggapay.api.port or 8090).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ApiServer {
    private static final DateTimeFormatter DIA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter DIA_HORA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    private static final Locale BR = new Locale("pt", "BR");

    private final HttpServer http;
    private final JsonObject dados;
    private final JsonObject taxas;
    private final Path arquivoLogs;
    private final Set<String> tokens = new HashSet<>();
    /** Boleto lookups by id, as BoletoCD and PixBoleto send them back with the payment. */
    private final Map<Integer, JsonObject> consultas = new HashMap<>();
    /** Paid codes (44-digit barcode) -> receipt. */
    private final Map<String, JsonObject> pagos = new HashMap<>();
    private final List<JsonObject> comprovantes = new ArrayList<>();
    private int sequencia;

    private ApiServer(int port, Path arquivoDados, Path arquivoLogs) throws IOException {
        this.dados = JsonParser.parseString(Files.readString(arquivoDados)).getAsJsonObject();
        this.taxas = dados.getAsJsonObject("taxas");
        this.arquivoLogs = arquivoLogs;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::atender);
        http.start();
    }

    /** Starts on the port (0 = any free one) with the data file named by the settings. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port,
            Paths.get(System.getProperty("liggapay.api.data", "stubs/apiserver/contas.json")),
            Paths.get(System.getProperty("liggapay.api.logs", "target/liggapay-api-logs.txt")));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("liggapay.api.port", 8090);
        System.out.println("API de pagamentos em http://127.0.0.1:" + start(port).port() + "/");
    }

    private synchronized void atender(HttpExchange troca) throws IOException {
        int http = 200;
        JsonObject resposta;
        try {
            JsonObject corpo = JsonParser.parseString(new String(troca.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8)).getAsJsonObject();
            String rota = troca.getRequestURI().getPath().replaceAll("^.*/", "");
            if (rota.equals("boleto") && !tokens.contains(String.valueOf(
                    troca.getRequestHeaders().getFirst("Authorization")).replace("Bearer ", ""))) {
                http = 401;
                resposta = erro(401, "Token inválido");
            } else {
                resposta = switch (rota) {
                    case "auth" -> auth(corpo);
                    case "consulta" -> consulta(corpo);
                    case "boleto" -> consultaBoleto(corpo);
                    case "pagamentoBoleto" -> pagamentoBoleto(corpo);
                    case "checkCodbar" -> checkCodbar(corpo);
                    case "pagarCash" -> pagarConta(corpo, "3");
                    case "responsePax" -> pagarConta(corpo, texto(corpo, "tipoPagamento"));
                    case "logs" -> logs(corpo);
                    default -> erro(404, "Rota desconhecida: " + rota);
                };
                if (resposta.has("http")) {
                    http = resposta.remove("http").getAsInt();
                }
            }
        } catch (RuntimeException e) {
            http = 400;
            resposta = erro(400, "Requisição inválida: " + e.getMessage());
        }
        byte[] saida = resposta.toString().getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(http, saida.length);
        try (OutputStream os = troca.getResponseBody()) {
            os.write(saida);
        }
    }

    // ---- calls ----

    private JsonObject auth(JsonObject corpo) {
        for (JsonElement e : dados.getAsJsonArray("usuarios")) {
            JsonObject u = e.getAsJsonObject();
            if (texto(u, "username").equals(texto(corpo, "username")) && texto(u, "password").equals(texto(corpo, "password"))) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                JsonObject r = ok();
                r.addProperty("access_token", token);
                for (String k : new String[] {"passAuth", "isPix", "isDebito", "isCredito"}) {
                    r.addProperty(k, texto(u, k));
                }
                return r;
            }
        }
        return erro(401, "Usuário ou senha inválidos");
    }

    /** One dispatcher for the queries, chosen by "apiCall"; an empty result is an HTTP 404 with a message. */
    private JsonObject consulta(JsonObject corpo) {
        String cpf = texto(corpo, "apiCallOptions").replaceAll("\\D", "");
        JsonArray lista = new JsonArray();
        switch (texto(corpo, "apiCall")) {
            case "apiLigga" -> {
                for (JsonObject cliente : clientes("ligga", cpf, null)) {
                    for (JsonElement e : cliente.getAsJsonArray("faturas")) {
                        String codigo = texto(e.getAsJsonObject(), "codigo");
                        if (pagos.containsKey(codigo)) {
                            continue;
                        }
                        Boleto b = new Boleto(codigo);
                        JsonObject f = new JsonObject();
                        f.addProperty("nome", texto(cliente, "nome"));
                        f.addProperty("dataVencimento", b.vencimento.format(DIA));
                        f.addProperty("valor", reais(b.valor));
                        f.addProperty("juros", reais(b.encargos()));
                        f.addProperty("diasEmAberto", b.diasEmAberto());
                        f.addProperty("valorTotal", reais(b.atualizado()));
                        f.addProperty("idTituloBanco", codigo);
                        lista.add(f);
                    }
                }
                if (lista.isEmpty()) {
                    return naoEncontrado("Nenhuma fatura em aberto para o CPF " + cpf);
                }
            }
            case "apiCesan" -> {
                for (JsonObject ligacao : clientes("cesan", cpf, texto(corpo, "apiCallOptionsValue"))) {
                    for (JsonElement e : ligacao.getAsJsonArray("faturas")) {
                        JsonObject fatura = e.getAsJsonObject();
                        Conta c = new Conta(linhaConta(texto(fatura, "codigo")));
                        LocalDate venc = LocalDate.parse(texto(fatura, "dataVencimento"));
                        long dias = Math.max(0, ChronoUnit.DAYS.between(venc, LocalDate.now()));
                        JsonObject f = new JsonObject();
                        f.addProperty("dataVencimento", venc.format(DIA));
                        f.addProperty("valor", reais(c.valor));
                        f.addProperty("valorCalc", c.valor);
                        f.addProperty("mesReferencia", texto(fatura, "mesReferencia"));
                        f.addProperty("diasEmAberto", String.valueOf(dias));
                        f.addProperty("juros", reais(dias > 0 ? c.valor * num("jurosDia") / 100 * dias : 0));
                        f.addProperty("multa", reais(dias > 0 ? c.valor * num("multa") / 100 : 0));
                        f.addProperty("desconto", reais(0));
                        f.addProperty("linhaDigitavel", c.linha);
                        f.addProperty("origemFatura", fatura.get("origemFatura").getAsInt());
                        f.addProperty("isPay", pagos.containsKey(c.codigo) ? "1" : "0");
                        f.addProperty("parcelamento", texto(fatura, "parcelamento"));
                        f.addProperty("parcela", texto(fatura, "parcela"));
                        lista.add(f);
                    }
                }
                if (lista.isEmpty()) {
                    return naoEncontrado("Nenhuma fatura para o CPF e a matrícula informados");
                }
            }
            case "apiComprovantes" -> {
                for (int i = comprovantes.size() - 1; i >= 0; i--) {
                    JsonObject c = comprovantes.get(i);
                    if (texto(c, "serialPax").equals(texto(corpo, "serialPax"))) {
                        lista.add(c);
                    }
                }
            }
            default -> {
                return naoEncontrado("apiCall desconhecida: " + texto(corpo, "apiCall"));
            }
        }
        JsonObject mensagem = new JsonObject();
        mensagem.add("data", lista);
        JsonObject r = new JsonObject();
        r.addProperty("codigo", 200);
        r.add("message", mensagem);
        return r;
    }

    private JsonObject consultaBoleto(JsonObject corpo) {
        String codigo = texto(corpo, "codBar");
        Boleto b;
        try {
            b = new Boleto(codigo);
        } catch (IllegalArgumentException e) {
            return erro(400, e.getMessage());
        }
        if (pagos.containsKey(codigo)) {
            return erro(409, "Este boleto já foi pago.");
        }
        int id = ++sequencia;
        JsonObject consulta = new JsonObject();
        consulta.addProperty("codBar", codigo);
        consultas.put(id, consulta);

        JsonObject r = ok();
        r.addProperty("message", b.diasEmAberto() > 0
            ? "Boleto vencido há " + b.diasEmAberto() + " dias: valor atualizado com juros e multa." : "");
        r.addProperty("valor", reais(b.atualizado()));
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        String linha = b.linhaDigitavel();
        d.addProperty("linhaDigitavel1", linha.substring(0, 24));
        d.addProperty("linhaDigitavel2", linha.substring(25));
        d.addProperty("dataVencimento", b.vencimento.format(DIA));
        r.add("dados", d);
        JsonArray parcelas = parcelas(b.atualizado());
        r.add("parcelas", parcelas);
        if ("4".equals(texto(corpo, "tipoPagamento"))) {
            r.addProperty("pixCopiaCola", pix(parcelas.get(0).getAsJsonObject().get("valorTotal").getAsDouble(), codigo));
        }
        return r;
    }

    private JsonObject pagamentoBoleto(JsonObject corpo) {
        JsonObject consulta = consultas.get(Integer.parseInt(texto(corpo, "idResponse")));
        if (consulta == null || !texto(consulta, "codBar").equals(texto(corpo, "codBar"))) {
            return erro(404, "Consulta do boleto não encontrada");
        }
        if (!"AA".equals(texto(corpo, "statusAuth"))) {
            log("Recusa do boleto " + texto(corpo, "codBar") + ": " + texto(corpo, "message"));
            return erro(200, "Recusa registrada");
        }
        Boleto b = new Boleto(texto(corpo, "codBar"));
        if (pagos.containsKey(b.codigo)) {
            return erro(409, "Este boleto já foi pago.");
        }
        String linha = b.linhaDigitavel();
        JsonObject recibo = recibo(corpo, b.codigo, empresaBoleto(b.codigo), linha.substring(0, 24), linha.substring(25), b.valor);
        recibo.addProperty("valorFaturaAtualizado", reais(b.atualizado()));
        JsonObject r = ok();
        r.addProperty("data", recibo.toString());
        return r;
    }

    private JsonObject checkCodbar(JsonObject corpo) {
        Conta c;
        try {
            c = new Conta(texto(corpo, "linha"));
        } catch (IllegalArgumentException e) {
            return erro(400, e.getMessage());
        }
        JsonObject d = new JsonObject();
        d.addProperty("isPos", c.valor > 0 ? "1" : "0");
        d.addProperty("isPosCash", c.valor <= num("limiteDinheiro") ? "1" : "0");
        d.addProperty("isPago", pagos.containsKey(c.codigo) ? 1 : 0);
        d.addProperty("tarifaPix", num("tarifaPix"));
        d.addProperty("pixCopiaCola", pix(c.valor + num("tarifaPix"), c.codigo));
        d.add("parcelas", parcelas(c.valor));
        JsonObject r = ok();
        r.addProperty("data", d.toString());
        return r;
    }

    /** Cash (pagarCash) and card or PIX (responsePax) payments of a utility bill. */
    private JsonObject pagarConta(JsonObject corpo, String tipoPagamento) {
        Conta c;
        try {
            c = new Conta(texto(corpo, "codBar"));
        } catch (IllegalArgumentException e) {
            return comHttp(erro(400, e.getMessage()));
        }
        if (pagos.containsKey(c.codigo)) {
            return comHttp(erro(409, "Esta fatura consta como paga em nosso sistema."));
        }
        if (Double.parseDouble(texto(corpo, "valorTotal")) < c.valor) {
            return comHttp(erro(400, "Valor pago menor que o valor da fatura."));
        }
        corpo.addProperty("tipoPagamento", tipoPagamento);
        String l = c.linha;
        JsonObject recibo = recibo(corpo, c.codigo, "CONVENIO " + c.codigo.substring(15, 19),
            l.substring(0, 12) + " " + l.substring(12, 24), l.substring(24, 36) + " " + l.substring(36), c.valor);
        for (JsonObject ligacao : clientes("cesan", null, null)) {
            for (JsonElement e : ligacao.getAsJsonArray("faturas")) {
                JsonObject f = e.getAsJsonObject();
                if (texto(f, "codigo").equals(c.codigo)) {
                    recibo.addProperty("empresa", "CESAN");
                    recibo.addProperty("isCesan", "1");
                    recibo.addProperty("matriculaCesan", texto(ligacao, "matricula"));
                    recibo.addProperty("referenciaCesan", texto(f, "mesReferencia"));
                    recibo.addProperty("origemCesan", texto(f, "origemFatura"));
                    recibo.addProperty("parcelamentoCesan", texto(f, "parcelamento"));
                    recibo.addProperty("codigoParcCesan", textoOu(f, "codigoParcelamento", ""));
                    recibo.addProperty("parcelaParcCesan", texto(f, "parcela"));
                }
            }
        }
        JsonObject r = recibo.deepCopy();
        r.addProperty("status", 200);
        return r;
    }

    private JsonObject logs(JsonObject corpo) {
        JsonArray linhas = corpo.getAsJsonArray("logs");
        for (JsonElement e : linhas) {
            log(texto(corpo, "serialPax") + " " + e.getAsString());
        }
        JsonObject r = ok();
        r.addProperty("recebidos", linhas.size());
        return r;
    }

    // ---- receipts ----

    /** Records the payment of code and builds its receipt from what was paid. */
    private JsonObject recibo(JsonObject pago, String codigo, String empresa, String p1, String p2, double valorFatura) {
        String tipo = texto(pago, "tipoPagamento");
        double total = Double.parseDouble(texto(pago, "valorTotal"));
        int parcelas = Math.max(1, (int) Double.parseDouble(pago.has("parcelas") ? texto(pago, "parcelas") : "1"));
        int seq = ++sequencia;
        LocalDateTime agora = LocalDateTime.now();
        JsonObject r = new JsonObject();
        r.addProperty("dataHora", agora.format(DIA_HORA));
        r.addProperty("dataOperacao", agora.format(DIA_HORA));
        r.addProperty("empresa", empresa);
        r.addProperty("codBarP1", p1);
        r.addProperty("codBarP2", p2);
        r.addProperty("formaPgto", switch (tipo) {
            case "1" -> "CARTAO DE CREDITO";
            case "2" -> "CARTAO DE DEBITO";
            case "3" -> "DINHEIRO";
            default -> "PIX";
        });
        r.addProperty("bandeira", textoOu(pago, "bandeira", ""));
        String cartao = textoOu(pago, "creditCard", "").replaceAll("[\\[\\]\\s]", "");
        r.addProperty("numeroCartao", cartao.length() >= 4 ? "************" + cartao.substring(cartao.length() - 4) : "");
        r.addProperty("cpfConta", textoOu(pago, "cpfConta", ""));
        r.addProperty("tipoPagamento", parcelas > 1 ? "PARCELADO" : "A VISTA");
        r.addProperty("parcelas", String.valueOf(parcelas));
        r.addProperty("jurosCartao", reais(Double.parseDouble(textoOu(pago, "valorJuros", "0"))));
        r.addProperty("valorParcela", reais(total / parcelas));
        r.addProperty("valorFatura", reais(valorFatura));
        r.addProperty("taxaServico", reais(total - valorFatura - Double.parseDouble(textoOu(pago, "valorJuros", "0"))));
        r.addProperty("valorTotal", reais(total));
        r.addProperty("autorizacao", textoOu(pago, "codAutorizacao", String.format("%06d", seq)));
        r.addProperty("nsu", textoOu(pago, "nsuZaltevia", String.format("%09d", seq)));
        r.addProperty("autenticacao", String.format("AUT %08X.%04d", (codigo + agora).hashCode(), seq));
        r.addProperty("serialPax", textoOu(pago, "serialPax", ""));
        r.addProperty("isCesan", "0");
        pagos.put(codigo, r);
        comprovantes.add(r);
        return r;
    }

    private String empresaBoleto(String codigo) {
        for (JsonObject cliente : clientes("ligga", null, null)) {
            for (JsonElement e : cliente.getAsJsonArray("faturas")) {
                if (texto(e.getAsJsonObject(), "codigo").equals(codigo)) {
                    return "LIGGA TELECOM";
                }
            }
        }
        return "BANCO " + codigo.substring(0, 3);
    }

    // ---- rules ----

    /** Installments: a service fee on every option, plus interest per month from the second on. */
    private JsonArray parcelas(double valor) {
        JsonArray lista = new JsonArray();
        for (int n = 1; n <= (int) num("maxParcelas"); n++) {
            double taxaParcela = centavos((n - 1) * num("taxaParcelaMensal"));
            double juros = centavos(valor * taxaParcela / 100);
            double total = centavos(valor + valor * num("taxaServico") / 100 + juros);
            JsonObject p = new JsonObject();
            p.addProperty("parcela", n);
            p.addProperty("valor", centavos(total / n));
            p.addProperty("taxaParcela", taxaParcela);
            p.addProperty("taxaServico", num("taxaServico"));
            p.addProperty("valorTotal", total);
            p.addProperty("valorJuros", juros);
            lista.add(p);
        }
        return lista;
    }

    /** A PIX charge ("copia e cola", EMV BR Code) for the amount, with a txid from the code. */
    private String pix(double valor, String codigo) {
        String chave = emv("00", "br.gov.bcb.pix") + emv("01", texto(dados, "chavePix"));
        String txid = String.format("%08X%08X", codigo.hashCode(), (codigo + valor).hashCode());
        String s = emv("00", "01") + emv("26", chave) + emv("52", "0000") + emv("53", "986")
            + emv("54", String.format(Locale.ROOT, "%.2f", valor)) + emv("58", "BR")
            + emv("59", "LIGGAPAY") + emv("60", "VITORIA") + emv("62", emv("05", txid)) + "6304";
        int crc = 0xFFFF;
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return s + String.format("%04X", crc & 0xFFFF);
    }

    private static String emv(String id, String valor) {
        return id + String.format("%02d", valor.length()) + valor;
    }

    /** A bank boleto's 44-digit barcode: bank, currency, check digit, due factor, value, free field. */
    private final class Boleto {
        final String codigo;
        final double valor;
        final LocalDate vencimento;

        Boleto(String codigo) {
            if (codigo == null || !codigo.matches("\\d{44}") || codigo.startsWith("8")) {
                throw new IllegalArgumentException("Código de barras inválido");
            }
            if (mod11Boleto(codigo.substring(0, 4) + codigo.substring(5)) != codigo.charAt(4) - '0') {
                throw new IllegalArgumentException("Código de barras inválido (dígito verificador)");
            }
            this.codigo = codigo;
            this.valor = Long.parseLong(codigo.substring(9, 19)) / 100.0;
            // Factor 1000 restarted on 22/02/2025; the nearer of the two dates is meant.
            int fator = Integer.parseInt(codigo.substring(5, 9));
            LocalDate antigo = LocalDate.of(1997, 10, 7).plusDays(fator);
            LocalDate novo = LocalDate.of(2025, 2, 22).plusDays(fator - 1000);
            LocalDate hoje = LocalDate.now();
            this.vencimento = Math.abs(ChronoUnit.DAYS.between(antigo, hoje)) < Math.abs(ChronoUnit.DAYS.between(novo, hoje)) ? antigo : novo;
        }

        long diasEmAberto() {
            return Math.max(0, ChronoUnit.DAYS.between(vencimento, LocalDate.now()));
        }

        double encargos() {
            long dias = diasEmAberto();
            return dias == 0 ? 0 : centavos(valor * num("multa") / 100 + valor * num("jurosDia") / 100 * dias);
        }

        double atualizado() {
            return centavos(valor + encargos());
        }

        /** The 47-digit line, grouped as it is printed. */
        String linhaDigitavel() {
            String c1 = codigo.substring(0, 4) + codigo.substring(19, 24);
            String c2 = codigo.substring(24, 34);
            String c3 = codigo.substring(34, 44);
            c1 += mod10(c1);
            c2 += mod10(c2);
            c3 += mod10(c3);
            return c1.substring(0, 5) + "." + c1.substring(5) + " " + c2.substring(0, 5) + "." + c2.substring(5) + " "
                + c3.substring(0, 5) + "." + c3.substring(5) + " " + codigo.charAt(4) + " " + codigo.substring(5, 19);
        }
    }

    /** A utility bill ("8..."): its 48-digit line (44 digits plus one check digit per block of 11). */
    private final class Conta {
        final String codigo;
        final String linha;
        final double valor;

        Conta(String linha) {
            if (linha == null || !linha.matches("8\\d{47}")) {
                throw new IllegalArgumentException("Código de barras inválido");
            }
            StringBuilder codigo = new StringBuilder();
            for (int i = 0; i < 48; i += 12) {
                String bloco = linha.substring(i, i + 11);
                if (dv(linha, bloco) != linha.charAt(i + 11) - '0') {
                    throw new IllegalArgumentException("Código de barras inválido (bloco " + (i / 12 + 1) + ")");
                }
                codigo.append(bloco);
            }
            String c = codigo.toString();
            if (dv(c, c.substring(0, 3) + c.substring(4)) != c.charAt(3) - '0') {
                throw new IllegalArgumentException("Código de barras inválido (dígito geral)");
            }
            this.codigo = c;
            this.linha = linha;
            this.valor = Long.parseLong(c.substring(4, 15)) / 100.0;
        }
    }

    /** The 48-digit line of a 44-digit utility code. */
    private static String linhaConta(String codigo) {
        StringBuilder l = new StringBuilder();
        for (int i = 0; i < 44; i += 11) {
            String bloco = codigo.substring(i, i + 11);
            l.append(bloco).append(dv(codigo, bloco));
        }
        return l.toString();
    }

    /** Utility codes: the third digit chooses modulo 10 (6, 7) or modulo 11 (8, 9). */
    private static int dv(String codigo, String numero) {
        char id = codigo.charAt(2);
        if (id == '8' || id == '9') {
            int soma = 0, peso = 2;
            for (int i = numero.length() - 1; i >= 0; i--) {
                soma += (numero.charAt(i) - '0') * peso;
                peso = peso == 9 ? 2 : peso + 1;
            }
            int r = 11 - soma % 11;
            return r >= 10 ? 0 : r;
        }
        return mod10(numero);
    }

    private static int mod10(String numero) {
        int soma = 0;
        boolean dobra = true;
        for (int i = numero.length() - 1; i >= 0; i--) {
            int d = (numero.charAt(i) - '0') * (dobra ? 2 : 1);
            soma += d / 10 + d % 10;
            dobra = !dobra;
        }
        return (10 - soma % 10) % 10;
    }

    private static int mod11Boleto(String numero) {
        int soma = 0, peso = 2;
        for (int i = numero.length() - 1; i >= 0; i--) {
            soma += (numero.charAt(i) - '0') * peso;
            peso = peso == 9 ? 2 : peso + 1;
        }
        int r = 11 - soma % 11;
        return r == 0 || r == 10 || r == 11 ? 1 : r;
    }

    // ---- helpers ----

    private List<JsonObject> clientes(String empresa, String cpf, String matricula) {
        List<JsonObject> lista = new ArrayList<>();
        for (JsonElement e : dados.getAsJsonArray(empresa)) {
            JsonObject c = e.getAsJsonObject();
            if ((cpf == null || texto(c, "cpf").equals(cpf)) && (matricula == null || texto(c, "matricula").equals(matricula))) {
                lista.add(c);
            }
        }
        return lista;
    }

    private void log(String linha) {
        try {
            Files.createDirectories(arquivoLogs.toAbsolutePath().getParent());
            Files.writeString(arquivoLogs, linha + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private double num(String taxa) {
        return taxas.get(taxa).getAsDouble();
    }

    private static double centavos(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String reais(double v) {
        return String.format(BR, "%,.2f", v);
    }

    private static String texto(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The value sent, unless absent, empty or the text "null" that the app sends for a missing one. */
    private static String textoOu(JsonObject o, String k, String padrao) {
        String v = texto(o, k).trim();
        return v.isEmpty() || v.equals("null") ? padrao : v;
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("status", 200);
        return r;
    }

    private static JsonObject erro(int status, String mensagem) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("message", mensagem);
        return r;
    }

    private static JsonObject naoEncontrado(String mensagem) {
        JsonObject r = erro(404, mensagem);
        r.addProperty("http", 404);
        return r;
    }

    /** responsePax has no status check in the app: its errors go out as HTTP errors. */
    private static JsonObject comHttp(JsonObject r) {
        r.addProperty("http", r.get("status").getAsInt());
        return r;
    }
}
