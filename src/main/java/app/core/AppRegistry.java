/*
 * Keeps a process-wide registry of domain names, created lazily by getInstance in the default mode
 * and seeded with a built-in list of lower-case domains plus an empty cache map. In constructor
 * mode 2 the class instead holds a main-looper Handler, a version string and a DispatchCallback in
 * the same untyped fields. updateDomains replaces the singleton's names with a new set, clears the
 * cache, and only then records the new version string through PrefsStore, so the three changes
 * happen in that order.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.draverix.netbase.mapping.ZusDnsMappingManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 域名注册表
 */
public final class AppRegistry {
    
    /**
     * Set by the first getInstance call and returned by every later one; the field is public, so
     * whatever it is replaced with is what updateDomains then edits.
     */
    public static AppRegistry instance;
    /**
     * Field types depend on the constructor. Modes other than 2 store an application Context, the
     * DNS mapping manager, a HashSet and a ConcurrentHashMap. Mode 2 stores a Context, a Handler,
     * the string "0.0.0" and a DispatchCallback. Callers cast these fields to match.
     */
    public final Object context;
    public final Object dnsManager;
    public Object domains;
    public boolean initialized;
    
    /**
     * Emptied each time updateDomains replaces the domain set.
     */
    public final Object domainCache;

    /** Packages whose traffic the routing engine leaves alone; nothing adds any yet. */
    public final Set<String> excludedPackages = ConcurrentHashMap.newKeySet();
    
    /**
     * 获取单例实例
     */
    public static synchronized AppRegistry getInstance(Context context) {
        // The method is synchronized, so concurrent first calls build only one instance; the
        // context passed on later calls is ignored.
        if (instance == null) {
            instance = new AppRegistry(context, 0);
        }
        return instance;
    }
    
    /**
     * mode 不为 2 时初始化默认域名列表；为 2 时记录版本号并创建主线程 Handler
     */
    public AppRegistry(Context context, int mode) {
        if (mode != 2) {
            this.initialized = false;
            this.context = context.getApplicationContext();
            this.dnsManager = ZusDnsMappingManager.getInstance();
            this.domains = new HashSet<>();
            this.domainCache = new ConcurrentHashMap<>();
            /* 初始化默认域名列表 */
            String[] defaultDomains = {
                "google.com", "google.com.hk", "google.co.jp", "googleapis.com", "googleusercontent.com",
                "gstatic.com", "ggpht.com", "googlecode.com", "youtube.com", "ytimg.com", "googlevideo.com",
                "youtu.be", "gmail.com", "googlemail.com", "blogspot.com", "blogger.com", "android.com",
                "chromium.org", "chrome.com", "googlesource.com", "facebook.com", "fb.com", "fbcdn.net",
                "fbsbx.com", "facebook.net", "twitter.com", "twimg.com", "t.co", "x.com", "instagram.com",
                "cdninstagram.com", "whatsapp.com", "whatsapp.net", "telegram.org", "t.me", "telegram.me",
                "line.me", "line-scdn.net", "line-apps.com", "tumblr.com", "pinterest.com", "pinimg.com",
                "reddit.com", "redditmedia.com", "redditstatic.com", "nytimes.com", "nyt.com", "nytco.com",
                "wsj.com", "dowjones.com", "bbc.com", "bbc.co.uk", "bbci.co.uk", "reuters.com",
                "reutersmedia.net", "theguardian.com", "bloomberg.com", "bloomberglaw.com", "apnews.com",
                "cnn.com", "github.com", "githubusercontent.com", "github.io", "githubassets.com",
                "stackoverflow.com", "stackexchange.com", "sstatic.net", "medium.com", "dropbox.com",
                "dropboxapi.com", "dropboxusercontent.com", "slack.com", "slack-edge.com", "cloudflare.com",
                "cloudflare-dns.com", "amazon.com", "amazonaws.com", "awsstatic.com", "digitalocean.com",
                "npmjs.com", "npmjs.org", "vimeo.com", "vimeocdn.com", "twitch.tv", "twitchcdn.net",
                "dailymotion.com", "dmcdn.net", "soundcloud.com", "sndcdn.com", "spotify.com", "scdn.co",
                "wikipedia.org", "wikimedia.org", "wikidata.org", "duckduckgo.com", "archive.org",
                "protonmail.com", "mega.nz", "flickr.com", "staticflickr.com", "slideshare.net",
                "scribd.com", "pastebin.com", "imgur.com", "gfycat.com", "discord.com", "discordapp.com",
                "scholar.google.com", "researchgate.net", "academia.edu", "arxiv.org", "coursera.org",
                "zoom.us", "zoomcdn.com", "notion.so", "notion-static.com", "trello.com", "evernote.com",
                "airtable.com", "figma.com", "canva.com", "duolingo.com"
            };
            ((Set) domains).addAll(Arrays.asList(defaultDomains));
            ((Set) domains).size();
            return;
        }
        // Mode 2 still keeps an application Context in context, which is all updateDomains needs
        // from this object, since it edits the singleton's collections rather than these fields.
        this.initialized = false;
        this.domains = "0.0.0";
        this.domainCache = new DispatchCallback(this, 17);
        this.context = context.getApplicationContext();
        this.dnsManager = new Handler(Looper.getMainLooper());
    }

    /**
     * 更新域名列表
     */
    public final void updateDomains(HashSet<String> newDomains, String version) {
        // Any exception, such as a null newDomains, ends the update silently; changes already made
        // to the set stay, and the version is not stored.
        try {
            // Works on the singleton, not necessarily this object; getInstance builds it on first
            // use with the application Context held here.
            AppRegistry manager = AppRegistry.getInstance((Context) context);
            // Iterating over a copy lets the loop remove from the live set without a
            // ConcurrentModificationException.
            HashSet<String> domains = new HashSet<String>((Set) manager.domains);
            Iterator<String> iterator = domains.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                // Removal uses the lower-case form; the defaults and everything this method adds
                // are lower case, so for them every entry is removed and the set ends empty.
                if (next != null) {
                    ((Set) manager.domains).remove(next.toLowerCase());
                }
            }
            // 添加新域名
            for (String domain : newDomains) {
                // Null and empty names are skipped and the rest lower-cased, so names differing
                // only in case collapse: {"Example.COM", "example.com", ""} leaves one entry,
                // example.com.
                if (domain != null && !domain.isEmpty()) {
                    ((Set) manager.domains).add(domain.toLowerCase());
                }
            }
            // 清空缓存
            ((ConcurrentHashMap) manager.domainCache).clear();
            newDomains.size();
            domains.size();
            newDomains.size();
            // The version is stored last, so it is written only after both the set and the cache
            // have been updated without an exception.
            PrefsStore.getInstance().putString("dns_domains_version", version);
        } catch (Exception e) {
        }
    }
    
}
