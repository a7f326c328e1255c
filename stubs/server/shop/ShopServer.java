/*
 * Stand-in server for the three hosts that the app calls, which can't be had here: the shop's
 * server (www.shop.example: goodsList and catGoodList), the TOP gateway (gw.api.taobao.com:
 * tmall.items.discount.search and taobao.taobaoke.widget.items.convert) and the picture host
 * (img.shop.example). Every answer is computed from the request and shop-data.tsv. It listens on
 * the loopback address, port 80, as the app's URLs name no port; stubs/hosts points the host
 * names there. Alone, from the project's folder: java stubs/server/shop/ShopServer.java
 */
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class ShopServer {

    static final int PAGE = 10;
    static final String PICTURE = "http://img.shop.example/p/";
    static final String CLICK = "http://s.click.taobao.com/t?e=";
    // Rows of shop-data.tsv by their first column: cat, goods, tmall.
    static final Map<String, List<String[]>> DATA = new HashMap<>();
    private static boolean started;

    public static void main(String[] args) throws IOException {
        start();
    }

    /** Starts the server once; when the port is taken, the server already there is taken as this one. */
    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        started = true;
        for (String line : Files.readAllLines(Paths.get("stubs/server/shop/shop-data.tsv"))) {
            String[] row = line.split("\t");
            DATA.computeIfAbsent(row[0], k -> new ArrayList<>()).add(row);
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
            server.createContext("/", ShopServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        } catch (BindException e) {
            System.out.println("ShopServer: port 80 is taken, using the server there");
        }
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json;charset=utf-8";
        int status = 200;
        Matcher picture = Pattern.compile("/p/(\\w+)\\.jpg(?:_(\\d+)x(\\d+)\\.jpg|_b\\.jpg)?").matcher(path);
        if (picture.matches()) {
            body = picture(picture);
            type = "image/jpeg";
        } else if (path.equals("/router/rest")) {
            body = top(query).getBytes(StandardCharsets.UTF_8);
        } else if ("goodsList".equals(query.get("method"))) {
            body = goodsList(query).getBytes(StandardCharsets.UTF_8);
        } else if ("catGoodList".equals(query.get("method"))) {
            body = catGoodList(query.get("typename")).getBytes(StandardCharsets.UTF_8);
        } else {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One plain colour per product id, at the size that the suffix asks for (_b: 300 px). */
    static byte[] picture(Matcher m) throws IOException {
        int w = m.group(2) == null ? 300 : Integer.parseInt(m.group(2));
        int h = m.group(3) == null ? 300 : Integer.parseInt(m.group(3));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((m.group(1).hashCode() * 37 % 360) / 360f, 0.55f, 0.9f);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Products of cat, of typeid unless it is absent or "0", 10 a page from page 1; past the last page "null". */
    static String goodsList(Map<String, String> q) {
        String typeid = q.getOrDefault("typeid", "0");
        List<String[]> rows = DATA.get("goods").stream()
                .filter(r -> r[1].equals(q.get("cat")) && (typeid.equals("0") || r[2].equals(typeid)))
                .collect(Collectors.toList());
        int from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * PAGE;
        if (from < 0 || from >= rows.size()) {
            return "null";
        }
        return rows.subList(from, Math.min(from + PAGE, rows.size())).stream()
                .map(r -> object("id", r[3], "title", r[4], "price", r[5], "coupon_price", r[6],
                        "pic_url", PICTURE + r[3] + ".jpg", "click_url", CLICK + r[3], "over", r[7], "imm", r[8],
                        "coupon_start_time", r[9]))
                .collect(Collectors.joining(",", "[", "]"));
    }

    /** {"typename":[{"id":..,"name":..}]} */
    static String catGoodList(String typename) {
        return "{" + quote(typename) + ":" + DATA.get("cat").stream().filter(r -> r[1].equals(typename))
                .map(r -> object("id", r[2], "name", r[3])).collect(Collectors.joining(",", "[", "]")) + "}";
    }

    /**
     * The real TOP gateway also requires a timestamp and a signature and answers error_response
     * without them. This stub reads only method and the call's own parameters, so any app_key
     * passes.
     */
    static String top(Map<String, String> q) {
        String method = q.getOrDefault("method", "");
        if (method.equals("tmall.items.discount.search")) {
            return "{\"tmall_items_search_response\":" + search(q) + "}";
        }
        if (method.equals("taobao.taobaoke.widget.items.convert")) {
            List<String> ids = List.of(q.getOrDefault("num_iids", "").split(","));
            String items = DATA.get("tmall").stream().filter(r -> ids.contains(r[1]))
                    .map(r -> object("num_iid", r[1], "click_url", CLICK + r[1])).collect(Collectors.joining(","));
            return "{\"taobaoke_widget_items_convert_response\":"
                    + (items.isEmpty() ? "{\"total_results\":0}" : "{\"taobaoke_items\":{\"taobaoke_item\":[" + items + "]}}")
                    + "}";
        }
        return "{\"error_response\":{\"code\":22,\"msg\":\"Invalid method: " + method.replace("\"", "") + "\"}}";
    }

    /**
     * Tmall items whose nick and title hold every word of q, sorted by sort (s as listed, p price,
     * pd price descending, td volume, pt newest), page start from 0; page_size is the number of
     * pages, and an empty page has no item_list.
     */
    static String search(Map<String, String> q) {
        String[] words = q.getOrDefault("q", "").trim().split("\\s+");
        List<String[]> rows = DATA.get("tmall").stream()
                .filter(r -> List.of(words).stream().allMatch(w -> (r[2] + " " + r[3]).contains(w)))
                .collect(Collectors.toList());
        Comparator<String[]> price = Comparator.comparingDouble(r -> Double.parseDouble(r[5]));
        switch (q.getOrDefault("sort", "s")) {
        case "p": rows.sort(price); break;
        case "pd": rows.sort(price.reversed()); break;
        case "td": rows.sort(Comparator.comparingInt((String[] r) -> Integer.parseInt(r[6])).reversed()); break;
        case "pt": rows.sort(Comparator.comparing((String[] r) -> r[7]).reversed()); break;
        default: break;
        }
        int pages = (rows.size() + PAGE - 1) / PAGE;
        int from = Integer.parseInt(q.getOrDefault("start", "0")) * PAGE;
        String head = "{\"page_size\":" + pages;
        if (from < 0 || from >= rows.size()) {
            return head + "}";
        }
        return head + ",\"item_list\":{\"tmall_search_item\":" + rows.subList(from, Math.min(from + PAGE, rows.size()))
                .stream().map(r -> object("item_id", r[1], "url", "http://detail.tmall.com/item.htm?id=" + r[1],
                        "title", r[3], "price", r[4], "price_with_rate", r[5], "pic_path", PICTURE + r[1] + ".jpg"))
                .collect(Collectors.joining(",", "[", "]")) + "}}";
    }

    static String object(String... keyValues) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keyValues.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(quote(keyValues[i])).append(':').append(quote(keyValues[i + 1]));
        }
        return sb.append('}').toString();
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
