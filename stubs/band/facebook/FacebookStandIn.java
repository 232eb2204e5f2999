package facebook;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.okhttp.HttpHandler;
import com.facebook.FacebookActivity;
import com.facebook.internal.NativeProtocol;
import com.facebook.internal.WebDialog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Stands in for Facebook, a sign-in service that can't be had here: its login page and its Graph API at
 * graph.facebook.com. The real Facebook SDK 4.7.0 and ParseFacebookUtils sit between it and the app.
 * <ul>
 * <li>The login page. The SDK's LoginManager starts its FacebookActivity for a result; with no Facebook app on the
 * phone, that activity shows Facebook's OAuth dialog page in a WebView. {@link #answerLogin} runs that activity for the
 * request the app started, answers the page the way Facebook does for {@link #person} and {@link #answer}, and hands the
 * activity's result back to the app's activity. Accepted, the page redirects to the SDK's redirect_uri with an access
 * token for the app id and the scopes asked for, valid 60 days; cancelled, with error=access_denied; failed, with
 * Facebook error 1.</li>
 * <li>Graph. A small HTTP server on 127.0.0.1 answers {@code /me} (the profile, or the {@code fields} asked for) for a
 * valid access token and {@code /<id>/picture} (the person's PNG), else Graph's error JSON. The JVM's requests for
 * http(s)://graph.facebook.com reach it as a proxy: those of HttpURLConnection (the SDK) through a URL handler and
 * Android's own HTTP client, those of Apache HttpClient (the app's picture download) through the route that
 * {@link GraphRoute} sets (a test lists it as a shadow, with instrumentedPackages "org.apache.http.impl.client").</li>
 * <li>The Facebook app, for sharing. The SDK shares a photo only through the app: it finds the app's platform
 * activity and its PlatformProvider (the protocol versions it speaks) and checks the app's signature, a check it skips
 * when Build.BRAND starts with "generic" and the sharing app is debuggable (a debug build on an emulator), as no
 * signature of Facebook's can be made here. {@link #installApp} installs that activity and provider through
 * Robolectric's package manager on such a phone. {@link #answerShare} answers the share the app started as the app
 * does for {@link #person} and {@link #answer}: accepted, it reads the photos through the sharing app's content
 * provider, keeps them as a {@link Post} and answers "post" with the post's id; cancelled, "cancel"; failed, an
 * UnknownError; and hands the answer back to the app's activity as the result of the activity the SDK started.</li>
 * </ul>
 * An access token is base64url JSON {app, id, expires (epoch s)}; stubs/server/facebook-auth.js accepts these in
 * parse-server.
 */
public final class FacebookStandIn {

    private static final String GRAPH_HOST = "graph.facebook.com";
    /** "host:port" of the running Graph stand-in; a JVM-wide property, as the URL handler is JVM-wide. */
    private static final String GRAPH_PROPERTY = "facebook.standin.graph";
    private static final long TOKEN_SECONDS = 60L * 24 * 3600;
    private static final Map<String, Person> PEOPLE = new ConcurrentHashMap<>();
    private static HttpServer sGraph;

    /** What the login page or a share does: the person accepts (signs in, posts), cancels, or Facebook fails. */
    public enum Answer { ACCEPT, CANCEL, FAIL }

    /** A Facebook user. */
    public static final class Person {
        public final String id;
        public final String name;
        /** MM/DD/YYYY */
        public final String birthday;
        public final String email;
        public final String gender;
        /** The profile picture, a 100x100 PNG in one colour. */
        public final byte[] picture;

        public Person(String name, String birthday, String email, String gender) {
            Random random = new Random();
            this.id = String.valueOf(100000000000000L + (random.nextLong() & 0xffffffffffffL));
            this.name = name;
            this.birthday = birthday;
            this.email = email;
            this.gender = gender;
            this.picture = png(new Color(random.nextInt(0xffffff)));
            PEOPLE.put(id, this);
        }
    }

    /** The person signed in to Facebook on this phone, and what the login page or a share does next. */
    public static Person person;
    public static Answer answer = Answer.ACCEPT;

    /** Sets Facebook up for a test: who is signed in to it on this phone and what its login page or share does. */
    public static void set(Person signedIn, Answer next) {
        person = signedIn;
        answer = next;
        startGraph();
        // the SDK asks Google's advertising-id service, which this phone lacks (Robolectric would bind it to null)
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(
                "com.google.android.gms.ads.identifier.service.START");
    }

    private FacebookStandIn() {
    }

    /** A post made through the Facebook app: its id and the bytes of its photos. */
    public static final class Post {
        public final String id;
        public final List<byte[]> photos;

        Post(Person by, List<byte[]> photos) {
            this.id = by.id + "_" + (100000000000000L + (new Random().nextLong() & 0xffffffffffffL));
            this.photos = photos;
        }
    }

    /** What the Facebook app has posted since {@link #installApp}, oldest first. */
    public static final List<Post> posts = new CopyOnWriteArrayList<>();

    /** The access token Facebook gives the app appId for person, as the login page does. */
    public static String token(String appId, Person person) {
        JSONObject token = new JSONObject(map("app", appId, "id", person.id,
                "expires", System.currentTimeMillis() / 1000 + TOKEN_SECONDS));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(token.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Answers the Facebook login the app's activity has just started: runs the SDK's FacebookActivity for it while the
     * app's activity is paused, answers its login page, and delivers the activity's result back as Android does.
     */
    public static void answerLogin(ActivityController<? extends Activity> host) {
        ShadowActivity.IntentForResult started = shadowOf(host.get()).getNextStartedActivityForResult();
        if (started == null || !FacebookActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
            throw new IllegalStateException("no Facebook login was started: " + started);
        }
        shadowOf(host.get()).getNextStartedActivity();
        host.pause();
        ActivityController<FacebookActivity> facebook = Robolectric.buildActivity(FacebookActivity.class, started.intent);
        shadowOf(facebook.get()).setCallingActivity(host.get().getComponentName());
        facebook.setup();
        shadowOf(Looper.getMainLooper()).idle();

        WebView page = webView(ShadowDialog.getLatestDialog());
        Uri asked = Uri.parse(shadowOf(page).getLastLoadedUrl());
        String reply;
        if (answer == Answer.CANCEL) {
            reply = "error=access_denied&error_code=200&error_reason=user_denied&error_description=Permissions+error";
        } else if (answer == Answer.FAIL) {
            reply = "error_code=1&error_message=An+unknown+error+has+occurred.";
        } else {
            reply = "access_token=" + token(asked.getQueryParameter("client_id"), person)
                    + "&expires_in=" + TOKEN_SECONDS
                    + "&granted_scopes=" + encode(asked.getQueryParameter("scope"))
                    + "&denied_scopes="
                    + "&signed_request=" + signedRequest(person);
        }
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, asked.getQueryParameter("redirect_uri") + "#" + reply);
        shadowOf(Looper.getMainLooper()).idle();

        int resultCode = shadowOf(facebook.get()).getResultCode();
        Intent result = shadowOf(facebook.get()).getResultIntent();
        facebook.pause().stop().destroy();
        shadowOf(host.get()).receiveResult(started.intent, resultCode, result);
        host.resume();
    }

    /**
     * Facebook's signed_request: signature "." base64 JSON payload naming the user. The SDK decodes the payload as
     * plain base64 after URL-decoding it twice, so a nonce keeps it to letters and digits.
     */
    private static String signedRequest(Person person) {
        for (int nonce = 0; ; nonce++) {
            String payload = Base64.getEncoder().encodeToString(new JSONObject(map("algorithm", "HMAC-SHA256",
                    "user_id", person.id, "issued_at", System.currentTimeMillis() / 1000, "nonce", nonce))
                    .toString().getBytes(StandardCharsets.UTF_8));
            if (payload.matches("[A-Za-z0-9]+")) {
                return digest(payload) + "." + payload;
            }
        }
    }

    private static WebView webView(Dialog dialog) {
        if (!(dialog instanceof WebDialog) || !dialog.isShowing()) {
            throw new IllegalStateException("Facebook's login page is not showing: " + dialog);
        }
        return find(dialog.getWindow().getDecorView());
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- the Facebook app ----

    private static final String APP_PACKAGE = "com.facebook.katana";
    private static final String PLATFORM_ACTIVITY = "com.facebook.platform.PLATFORM_ACTIVITY";
    private static final String FEED_DIALOG = "com.facebook.platform.action.request.FEED_DIALOG";
    private static final String PROTOCOL_VERSION = "com.facebook.platform.protocol.PROTOCOL_VERSION";
    private static final String PROTOCOL_ACTION = "com.facebook.platform.protocol.PROTOCOL_ACTION";
    private static final String BRIDGE_ARGS = "com.facebook.platform.protocol.BRIDGE_ARGS";
    private static final String METHOD_ARGS = "com.facebook.platform.protocol.METHOD_ARGS";
    private static final String RESULT_ARGS = "com.facebook.platform.protocol.RESULT_ARGS";
    /** The platform protocol versions the app speaks; it answers in the bucketed form of 20140701 and later. */
    private static final int[] VERSIONS = {20121101, 20130502, 20130618, 20131107, 20140204, 20140324, 20140701,
            20141001, 20141028, 20141107, 20141218};

    /**
     * Installs the Facebook app on this phone, which the SDK takes for an emulator running the app's debug build, and
     * waits until the SDK has read the app's protocol versions (it reads them on a worker thread at its start and
     * before each dialog).
     */
    public static void installApp() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setBrand("generic");
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName platform = new ComponentName(APP_PACKAGE, APP_PACKAGE + ".PlatformActivity");
        packages.addActivityIfNotPresent(platform);
        IntentFilter filter = new IntentFilter(PLATFORM_ACTIVITY);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(platform, filter);
        ProviderInfo provider = packages.addProviderIfNotPresent(
                new ComponentName(APP_PACKAGE, PlatformProvider.class.getName()));
        provider.authority = APP_PACKAGE + ".provider.PlatformProvider";
        packages.addOrUpdateProvider(provider);
        Robolectric.buildContentProvider(PlatformProvider.class).create(provider);
        posts.clear();
        long end = System.currentTimeMillis() + 10000;
        while (NativeProtocol.getLatestAvailableProtocolVersionForService(VERSIONS[0])
                == NativeProtocol.NO_PROTOCOL_AVAILABLE) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("the Facebook SDK does not see the Facebook app");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Answers the share the app's activity has just started in the Facebook app while the app's activity is paused,
     * and delivers the Facebook app's answer back as Android does.
     */
    public static void answerShare(ActivityController<? extends Activity> host) {
        ShadowActivity.IntentForResult started = shadowOf(host.get()).getNextStartedActivityForResult();
        if (started == null || !PLATFORM_ACTIVITY.equals(started.intent.getAction())
                || !APP_PACKAGE.equals(started.intent.getPackage())
                || !FEED_DIALOG.equals(started.intent.getStringExtra(PROTOCOL_ACTION))) {
            throw new IllegalStateException("no share was started in the Facebook app: " + started);
        }
        if (person == null) {
            throw new IllegalStateException("nobody is signed in to the Facebook app");
        }
        shadowOf(host.get()).getNextStartedActivity();
        host.pause();

        Intent asked = started.intent;
        Bundle bridge = new Bundle();
        bridge.putString("action_id", asked.getBundleExtra(BRIDGE_ARGS).getString("action_id"));
        Intent result = new Intent().putExtra(PROTOCOL_VERSION, asked.getIntExtra(PROTOCOL_VERSION, 0));
        if (answer == Answer.FAIL) {
            Bundle error = new Bundle();
            error.putString("error_type", "UnknownError");
            error.putString("error_description", "An unknown error has occurred.");
            bridge.putBundle("error", error);
        } else {
            Bundle results = new Bundle();
            results.putBoolean("didComplete", true);
            if (answer == Answer.CANCEL) {
                results.putString("completionGesture", "cancel");
            } else {
                List<byte[]> photos = new ArrayList<>();
                for (String photo : asked.getBundleExtra(METHOD_ARGS).getStringArrayList("PHOTOS")) {
                    photos.add(read(host.get(), Uri.parse(photo)));
                }
                Post post = new Post(person, photos);
                posts.add(post);
                results.putString("completionGesture", "post");
                results.putString("postId", post.id);
            }
            result.putExtra(RESULT_ARGS, results);
        }
        result.putExtra(BRIDGE_ARGS, bridge);
        shadowOf(host.get()).receiveResult(started.intent, Activity.RESULT_OK, result);
        host.resume();
    }

    /** The bytes behind a content: URI the sharing app gave. */
    private static byte[] read(Activity host, Uri uri) {
        try (InputStream in = host.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("the Facebook app can't read " + uri, e);
        }
    }

    /** The Facebook app's platform provider: content://com.facebook.katana.provider.PlatformProvider/versions. */
    public static class PlatformProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (!"/versions".equals(uri.getPath())) {
                return null;
            }
            MatrixCursor versions = new MatrixCursor(new String[]{"version"});
            for (int version : VERSIONS) {
                versions.addRow(new Object[]{version});
            }
            return versions;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    // ---- Graph ----

    /** Starts the Graph stand-in of this class (once) and sends the JVM's graph.facebook.com requests to it. */
    private static synchronized void startGraph() {
        if (sGraph == null) {
            try {
                sGraph = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            sGraph.createContext("/", FacebookStandIn::graph);
            sGraph.start();
        }
        if (System.getProperty(GRAPH_PROPERTY) == null) {
            routeUrls();
        }
        System.setProperty(GRAPH_PROPERTY, "127.0.0.1:" + sGraph.getAddress().getPort());
    }

    private static void graph(HttpExchange exchange) throws IOException {
        // reached as a proxy, so the request line holds the whole URL
        URI uri = exchange.getRequestURI();
        String path = uri.getPath().replaceFirst("^/v\\d+\\.\\d+/", "/");
        Map<String, String> query = query(uri.getRawQuery());
        Matcher picture = Pattern.compile("/(\\d+)/picture").matcher(path);
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
        if (picture.matches() && PEOPLE.containsKey(picture.group(1))) {
            type = "image/png";
            body = PEOPLE.get(picture.group(1)).picture;
        } else if (path.equals("/me") && holder(query.get("access_token")) != null) {
            body = profile(holder(query.get("access_token")), query.get("fields")).toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/me")) {
            status = 400;
            body = error(190, "Invalid OAuth access token.");
        } else {
            status = picture.matches() ? 404 : 400;
            body = error(picture.matches() ? 803 : 2500, "Unknown path components: " + path);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The person a token was issued to, while it is valid. */
    private static Person holder(String token) {
        try {
            JSONObject t = new JSONObject(new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8));
            return t.getLong("expires") * 1000 > System.currentTimeMillis() ? PEOPLE.get(t.getString("id")) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject profile(Person p, String fields) {
        String first = p.name.contains(" ") ? p.name.substring(0, p.name.indexOf(' ')) : p.name;
        String last = p.name.contains(" ") ? p.name.substring(p.name.lastIndexOf(' ') + 1) : null;
        Map<String, Object> all = map("id", p.id, "name", p.name, "birthday", p.birthday, "email", p.email,
                "gender", p.gender, "first_name", first, "last_name", last,
                "link", "https://www.facebook.com/app_scoped_user_id/" + p.id + "/");
        Map<String, Object> answer = new HashMap<>();
        String asked = fields != null ? "id," + fields : "id,name,birthday,email,gender";
        for (String field : asked.split(",")) {
            if (all.get(field.trim()) != null) {
                answer.put(field.trim(), all.get(field.trim()));
            }
        }
        return new JSONObject(answer);
    }

    private static byte[] error(int code, String message) {
        JSONObject error = new JSONObject(map("message", message, "type", "OAuthException", "code", code));
        return new JSONObject(map("error", error)).toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Sends http(s)://graph.facebook.com/... of HttpURLConnection to the Graph stand-in, other URLs their usual way. */
    private static void routeUrls() {
        try {
            final URL http = new URL("http://localhost/");
            final URL https = new URL("https://localhost/");
            URL.setURLStreamHandlerFactory(protocol -> {
                if (!protocol.equals("http") && !protocol.equals("https")) {
                    return null;
                }
                final URL usual = protocol.equals("http") ? http : https;
                return new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        return openConnection(u, null);
                    }

                    @Override
                    protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
                        String graph = System.getProperty(GRAPH_PROPERTY);
                        if (graph != null && GRAPH_HOST.equalsIgnoreCase(u.getHost())) {
                            // through Android's own HTTP client, as on a phone (the JDK's refuses the SDK's GETs)
                            URL plain = new URL(http, "http" + u.toExternalForm().substring(u.getProtocol().length()));
                            String[] at = graph.split(":");
                            return HttpHandler.createHttpOkUrlFactory(new Proxy(Proxy.Type.HTTP,
                                    new InetSocketAddress(at[0], Integer.parseInt(at[1])))).open(plain);
                        }
                        URL real = new URL(usual, u.toExternalForm());
                        return proxy == null ? real.openConnection() : real.openConnection(proxy);
                    }

                    @Override
                    protected int getDefaultPort() {
                        return usual.getDefaultPort();
                    }
                };
            });
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Apache HttpClient's requests for graph.facebook.com go to the Graph stand-in, as to a proxy. */
    @Implements(className = "org.apache.http.impl.client.DefaultRequestDirector", isInAndroidSdk = false)
    public static class GraphRoute {
        @RealObject
        private Object mDirector;

        @Implementation
        protected HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context) throws Exception {
            String graph = System.getProperty(GRAPH_PROPERTY);
            if (graph != null && target != null && GRAPH_HOST.equalsIgnoreCase(target.getHostName())) {
                String[] at = graph.split(":");
                return new HttpRoute(target, null, new HttpHost(at[0], Integer.parseInt(at[1])), false);
            }
            return reflector(Director.class, mDirector).determineRoute(target, request, context);
        }
    }

    @ForType(className = "org.apache.http.impl.client.DefaultRequestDirector")
    interface Director {
        @Direct
        HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context);
    }

    // ---- helpers ----

    private static byte[] png(Color color) {
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
