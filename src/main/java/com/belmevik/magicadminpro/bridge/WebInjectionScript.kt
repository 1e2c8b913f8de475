/*
 * Produces a self-invoking JavaScript program for a WebView page, which talks to a native object
 * the page sees as window.MagicAdminBridge. Every injection writes the role marker to window, to
 * the root element's data-app-mode attribute and to sessionStorage, and asks the page's
 * switchLoginRole, if present, to match it. Only the first injection per page installs the rest,
 * guarded by window.__MAGIC_ADMIN_PRO_BRIDGE__: error reporting, phone-width CSS, the remember-me
 * preset, interception of print, window.open and blob or data downloads, and state tracking. Later
 * injections only call window.__magicSyncState. If the bridge object is absent, the script stops
 * right after setting the guard flag.
 */
package com.belmevik.magicadminpro.bridge

/**
 * Holds no state; everything the script keeps lives in the page: the guard flag, the functions
 * window.__magicSyncState and window.__magicHandleBack, the blob-URL registry, and the last state
 * signature in the closure. Native code can evaluate window.__magicHandleBack() on a Back press
 * and act on the string it returns. Its checks run in order and stop at the first hit. The last
 * open dialog element is closed (CLOSED_DIALOG). Otherwise the last visible modal is closed,
 * skipping the login and customer-portal pages (CLOSED_MODAL). Otherwise an expanded sidebar is
 * toggled (CLOSED_SIDEBAR). Otherwise a logged-in admin away from dashboard-page is sent home
 * (NAVIGATED_HOME). Failing all of these, it returns AT_ROOT.
 */
object WebInjectionScript {

    /**
     * Only the exact string "user" selects the customer role; any other value, including "User" or
     * an empty string, yields "admin", so the page only ever sees one of those two role values.
     * The display name has each single quote turned into backslash-quote before being placed
     * inside a single-quoted JavaScript literal, so a name such as O'Neil ends the literal at the
     * right place. It later serves as the fallback print title when document.title is empty, and
     * it appears in the titles of popup and iframe prints. The returned text depends only on these
     * two arguments.
     */
    fun buildScript(appRole: String, appDisplayName: String): String {
        // The raw string keeps backslashes as written, so the '\n' join and the regular
        // expressions reach JavaScript unchanged; trimIndent only strips the shared leading
        // indentation. A window.open call with an empty or about:blank URL returns a substitute
        // window object whose document buffers write output. Its close prints after 80 ms only if
        // that HTML contains a window.print( call, and the printed flag stops a second print.
        // Other URLs are resolved against the page address and go to openExternalUrl. At most 50
        // blob URLs are kept; since a Map keeps insertion order, the 51st evicts the oldest.
        // notifyState fires only when the signature changes, for example from
        // false|dashboard-page|false to true|dashboard-page|false.
        return """
        (function() {
            var APP_ROLE = '${if (appRole == "user") "user" else "admin"}';
            var APP_NAME = '${appDisplayName.replace("'", "\\'")}';
            window.__MAGIC_APP_MODE__ = APP_ROLE;
            try {
                document.documentElement.setAttribute('data-app-mode', APP_ROLE);
                sessionStorage.setItem('magic_app_mode', APP_ROLE);
                if (typeof window.switchLoginRole === 'function') {
                    window.switchLoginRole(APP_ROLE === 'user' ? 'customer' : 'admin');
                }
            } catch (e) {}

            if (window.__MAGIC_ADMIN_PRO_BRIDGE__) {
                if (typeof window.__magicSyncState === 'function') window.__magicSyncState();
                return;
            }
            window.__MAGIC_ADMIN_PRO_BRIDGE__ = true;
            var bridge = window.MagicAdminBridge;
            if (!bridge) return;

            // ------------------------------------------------------------------
            // 1. Capture uncaught runtime errors for in-app diagnostics
            // ------------------------------------------------------------------
            window.addEventListener('error', function(ev) {
                try {
                    bridge.reportDiagnostic('JS_ERROR', (ev.message || 'Unknown error') + ' @ ' + (ev.filename || '') + ':' + (ev.lineno || 0));
                } catch (e) {}
            });
            window.addEventListener('unhandledrejection', function(ev) {
                try {
                    var msg = ev.reason ? (ev.reason.message || String(ev.reason)) : 'Unhandled promise rejection';
                    bridge.reportDiagnostic('PROMISE_ERR', msg);
                } catch (e) {}
            });

            // ------------------------------------------------------------------
            // 2. Mobile Full-Width Expansion & Smooth Touch CSS (Non-intrusive)
            // ------------------------------------------------------------------
            try {
                var style = document.createElement('style');
                style.id = 'magic-admin-pro-mobile-css';
                style.textContent = [
                    'html, body { -webkit-tap-highlight-color: rgba(0,111,255,0.14); -webkit-text-size-adjust: 100%; }',
                    '@media (max-width: 900px) {',
                    '  .main-content, main, .dashboard-content, .page-section {',
                    '    width: 100% !important; max-width: 100vw !important; box-sizing: border-box !important;',
                    '    margin-right: 0 !important; margin-left: 0 !important;',
                    '  }',
                    '  .dashboard-content, .page-section { padding-bottom: 24px !important; }',
                    '  .bento-page-header, .list-toolbar, .toolbar, .card-header {',
                    '    flex-wrap: wrap !important; gap: 8px !important; height: auto !important;',
                    '  }',
                    '  .content-card, .bento-card, .bento-ver-panel {',
                    '    width: 100% !important; max-width: 100% !important; box-sizing: border-box !important;',
                    '  }',
                    '  .table-responsive, .table-wrapper, .data-table-wrapper, .table-container, .qex-table-wrapper {',
                    '    width: 100% !important; max-width: 100% !important; overflow-x: auto !important; -webkit-overflow-scrolling: touch !important;',
                    '  }',
                    '  .custom-modal-box, .subscriber-360-dialog {',
                    '    width: 96vw !important; max-width: 96vw !important; max-height: 90vh !important;',
                    '  }',
                    '}'
                ].join('\n');
                (document.head || document.documentElement).appendChild(style);
            } catch (e) {}

            // Auto-check "تذكرني" on login screen so user stays signed in inside the native app
            try {
                var remBox = document.getElementById('login-remember-me');
                if (remBox && !remBox.checked) {
                    if (APP_ROLE === 'user') {
                        if (localStorage.getItem('magic_customer_remembered_username') === null) remBox.checked = true;
                    } else if (localStorage.getItem('magic_radius_remember_me') === null) {
                        remBox.checked = true;
                    }
                }
            } catch (e) {}

            // ------------------------------------------------------------------
            // 3. Native Print Interception (Direct, Popup, and Hidden Iframe)
            // ------------------------------------------------------------------
            window.print = function() {
                try {
                    bridge.printCurrentPage(document.title || APP_NAME);
                } catch (e) {}
            };

            var origOpen = window.open;
            window.open = function(url, target, features) {
                try {
                    var u = (url === undefined || url === null) ? '' : String(url).trim();
                    if (u === '' || u === 'about:blank') {
                        var htmlChunks = [];
                        var printed = false;
                        var triggerPrint = function() {
                            if (printed) return;
                            var fullHtml = htmlChunks.join('');
                            if (fullHtml.trim().length > 0) {
                                printed = true;
                                bridge.printHtmlDocument(fullHtml, document.title || ('طباعة - ' + APP_NAME));
                            }
                        };
                        var fakeDoc = {
                            open: function() { htmlChunks = []; printed = false; },
                            write: function(str) { if (str) htmlChunks.push(String(str)); },
                            writeln: function(str) { if (str) htmlChunks.push(String(str) + '\n'); },
                            close: function() {
                                var joined = htmlChunks.join('');
                                if (/window\.print\s*\(/i.test(joined)) {
                                    setTimeout(triggerPrint, 80);
                                }
                            }
                        };
                        return {
                            document: fakeDoc,
                            focus: function() {},
                            print: function() { triggerPrint(); },
                            close: function() {},
                            closed: false
                        };
                    }
                    var resolved = u;
                    if (!/^https?:\/\//i.test(resolved) && !/^(mailto:|tel:|whatsapp:|tg:)/i.test(resolved)) {
                        try { resolved = new URL(u, window.location.href).href; } catch (ex) {}
                    }
                    bridge.openExternalUrl(resolved);
                    return null;
                } catch (err) {
                    return origOpen ? origOpen.apply(window, arguments) : null;
                }
            };

            function patchIframePrint(iframe) {
                if (!iframe || iframe.__magicPrintPatched) return;
                iframe.__magicPrintPatched = true;
                var attach = function() {
                    try {
                        var cw = iframe.contentWindow;
                        if (cw && !cw.__magicPrintHooked) {
                            cw.__magicPrintHooked = true;
                            cw.print = function() {
                                try {
                                    var doc = iframe.contentDocument || cw.document;
                                    var html = doc && doc.documentElement ? doc.documentElement.outerHTML : '';
                                    if (html) {
                                        bridge.printHtmlDocument('<!DOCTYPE html>' + html, 'طباعة - ' + APP_NAME);
                                    } else {
                                        bridge.printCurrentPage('طباعة - ' + APP_NAME);
                                    }
                                } catch (e) {
                                    bridge.printCurrentPage('طباعة - ' + APP_NAME);
                                }
                            };
                        }
                    } catch (e) {}
                };
                attach();
                iframe.addEventListener('load', attach);
                setTimeout(attach, 100);
                setTimeout(attach, 300);
            }

            // Watch ONLY direct body children (NO subtree!) for dynamically created print iframes
            try {
                if (document.body) {
                    var iframeObs = new MutationObserver(function(mutations) {
                        for (var i = 0; i < mutations.length; i++) {
                            var added = mutations[i].addedNodes;
                            if (added) {
                                for (var j = 0; j < added.length; j++) {
                                    if (added[j].tagName === 'IFRAME') {
                                        patchIframePrint(added[j]);
                                    }
                                }
                            }
                        }
                    });
                    iframeObs.observe(document.body, { childList: true });
                }
            } catch (e) {}

            // ------------------------------------------------------------------
            // 4. Blob & Data-URL Export/Download Interceptor (CSV, Excel, RSC, PDF)
            // ------------------------------------------------------------------
            var blobRegistry = new Map();
            var origCreateObjUrl = URL.createObjectURL;
            if (typeof origCreateObjUrl === 'function') {
                URL.createObjectURL = function(obj) {
                    var url = origCreateObjUrl.apply(URL, arguments);
                    try {
                        if (obj instanceof Blob) {
                            blobRegistry.set(url, obj);
                            if (blobRegistry.size > 50) {
                                var firstKey = blobRegistry.keys().next().value;
                                blobRegistry.delete(firstKey);
                            }
                        }
                    } catch (e) {}
                    return url;
                };
            }

            var origAnchorClick = HTMLAnchorElement.prototype.click;
            HTMLAnchorElement.prototype.click = function() {
                try {
                    var href = this.getAttribute('href') || this.href || '';
                    var dlName = this.getAttribute('download') || '';
                    if (href.indexOf('blob:') === 0) {
                        var blob = blobRegistry.get(href);
                        if (blob) {
                            var reader = new FileReader();
                            reader.onloadend = function() {
                                if (typeof reader.result === 'string') {
                                    bridge.saveBase64File(reader.result, dlName || ('export_' + Date.now()), blob.type || '');
                                }
                            };
                            reader.readAsDataURL(blob);
                            return;
                        }
                        fetch(href).then(function(r) { return r.blob(); }).then(function(b) {
                            var r2 = new FileReader();
                            r2.onloadend = function() {
                                if (typeof r2.result === 'string') {
                                    bridge.saveBase64File(r2.result, dlName || ('export_' + Date.now()), b.type || '');
                                }
                            };
                            r2.readAsDataURL(b);
                        }).catch(function() {});
                        return;
                    }
                    if (href.indexOf('data:') === 0 && dlName) {
                        bridge.saveBase64File(href, dlName, '');
                        return;
                    }
                } catch (e) {}
                return origAnchorClick.apply(this, arguments);
            };

            // ------------------------------------------------------------------
            // 5. O(1) Fast State Sync (NO heavy subtree observer!)
            // ------------------------------------------------------------------
            function detectLoggedIn() {
                try {
                    if (document.body.classList.contains('login-view-active')) return false;
                    var loginEl = document.getElementById('login-page');
                    if (loginEl && !loginEl.hidden && loginEl.style.display && loginEl.style.display !== 'none') {
                        return false;
                    }
                    if (APP_ROLE === 'user') {
                        var cpEl = document.getElementById('customer-portal-page');
                        if (cpEl && !cpEl.hidden && cpEl.style.display !== 'none') return true;
                        var cTok = sessionStorage.getItem('magic_customer_token') || localStorage.getItem('magic_customer_token');
                        return !!(cTok && cTok.length > 16);
                    }
                    if (document.body.classList.contains('customer-portal-active')) return false;
                    if (typeof window.isAuthenticated === 'function') {
                        return !!window.isAuthenticated();
                    }
                    var tok = sessionStorage.getItem('magic_radius_token') || localStorage.getItem('magic_radius_token');
                    return !!(tok && tok.length > 20);
                } catch (e) {
                    return false;
                }
            }

            function detectCurrentPage() {
                try {
                    var h = (window.location.hash || '').replace('#', '').split('?')[0].trim();
                    if (h) return h;
                    var sections = document.querySelectorAll('.page-section');
                    for (var i = 0; i < sections.length; i++) {
                        var s = sections[i];
                        if (!s.hidden && s.style.display !== 'none') {
                            return s.id || 'dashboard-page';
                        }
                    }
                    return sessionStorage.getItem('magic_radius_last_page') || localStorage.getItem('magic_radius_last_page') || 'dashboard-page';
                } catch (e) {
                    return 'dashboard-page';
                }
            }

            function detectSidebarOpen() {
                return document.body.classList.contains('sidebar-expanded');
            }

            var lastStateSig = '';
            window.__magicSyncState = function() {
                try {
                    var logged = detectLoggedIn();
                    var page = detectCurrentPage();
                    var sbOpen = detectSidebarOpen();
                    var sig = logged + '|' + page + '|' + sbOpen;
                    if (sig !== lastStateSig) {
                        lastStateSig = sig;
                        bridge.notifyState(logged, page, sbOpen);
                    }
                } catch (e) {}
            };

            // Observe ONLY body's own class attribute (login-view-active, sidebar-expanded) -> O(1)
            try {
                var bodyClassObs = new MutationObserver(function() {
                    window.__magicSyncState();
                });
                bodyClassObs.observe(document.body, { attributes: true, attributeFilter: ['class'] });
            } catch (e) {}

            // Wrap window.navigateTo & window.toggleSidebar once defined
            function attachNavWrappers() {
                if (typeof window.navigateTo === 'function' && !window.navigateTo.__magicWrapped) {
                    var origNav = window.navigateTo;
                    var wrappedNav = function() {
                        var res = origNav.apply(this, arguments);
                        setTimeout(window.__magicSyncState, 60);
                        return res;
                    };
                    wrappedNav.__magicWrapped = true;
                    window.navigateTo = wrappedNav;
                }
                if (typeof window.toggleSidebar === 'function' && !window.toggleSidebar.__magicWrapped) {
                    var origSb = window.toggleSidebar;
                    var wrappedSb = function() {
                        var res = origSb.apply(this, arguments);
                        setTimeout(window.__magicSyncState, 40);
                        return res;
                    };
                    wrappedSb.__magicWrapped = true;
                    window.toggleSidebar = wrappedSb;
                }
            }
            attachNavWrappers();
            window.addEventListener('hashchange', window.__magicSyncState);
            setTimeout(function() { attachNavWrappers(); window.__magicSyncState(); }, 600);
            setTimeout(function() { attachNavWrappers(); window.__magicSyncState(); }, 1800);

            // ------------------------------------------------------------------
            // 6. Smart Hardware Back Handler (runs ONLY when Back is pressed)
            // ------------------------------------------------------------------
            window.__magicHandleBack = function() {
                try {
                    // 1. Close any open native <dialog>
                    var openDlgs = document.querySelectorAll('dialog[open]');
                    if (openDlgs.length > 0) {
                        openDlgs[openDlgs.length - 1].close();
                        return 'CLOSED_DIALOG';
                    }
                    // 2. Close any visible .custom-modal / .modal / .modal-overlay
                    var modals = document.querySelectorAll('.custom-modal, .modal, .modal-overlay, [id^="modal-"]');
                    for (var i = modals.length - 1; i >= 0; i--) {
                        var m = modals[i];
                        if (!m || m.id === 'login-page' || m.id === 'customer-portal-page') continue;
                        var st = window.getComputedStyle(m);
                        if (st && st.display !== 'none' && st.visibility !== 'hidden' && m.offsetWidth > 0) {
                            if (typeof window.closeModal === 'function' && m.id) {
                                window.closeModal(m.id);
                            } else {
                                var closeBtn = m.querySelector('.custom-modal-close, .close-modal, .modal-close, button[onclick*="close"]');
                                if (closeBtn) closeBtn.click();
                                else { m.classList.remove('show', 'active'); m.style.display = 'none'; }
                            }
                            return 'CLOSED_MODAL';
                        }
                    }
                    // 3. Close mobile sidebar if expanded
                    if (document.body.classList.contains('sidebar-expanded') && typeof window.toggleSidebar === 'function') {
                        window.toggleSidebar();
                        return 'CLOSED_SIDEBAR';
                    }
                    // 4. Navigate back to dashboard from sub-pages (Admin app only)
                    if (APP_ROLE === 'admin' && detectLoggedIn()) {
                        var page = detectCurrentPage();
                        if (page && page !== 'dashboard-page' && typeof window.navigateTo === 'function') {
                            window.navigateTo('dashboard-page');
                            return 'NAVIGATED_HOME';
                        }
                    }
                } catch (e) {}
                return 'AT_ROOT';
            };

            window.__magicSyncState();
        })();
    """.trimIndent()
    }
}
