"""Stand-in update server (https://updates.example), imported by internet.py, whose route() register() is given.

- /melsano/update.json: the update manifest the app reads (AppUpdateHelper.MANIFEST_URL): the release one step above
  the app's own version (read from src/main/AndroidManifest.xml), its changelog, the APK's address and its SHA-256;
- /melsano/MelsaNo-<version>.apk: that APK, made once with Debian's `aapt package`: package com.melsano.app with the
  higher versionCode and versionName, and a 1 MiB asset stored uncompressed (the app refuses an APK of 1 MB or less).
"""
import hashlib
import json
import os
import re
import subprocess
import tempfile
import threading

HERE = os.path.dirname(os.path.abspath(__file__))
APP_MANIFEST = os.path.join(HERE, "..", "src", "main", "AndroidManifest.xml")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
_lock = threading.Lock()
_release = {}


def release():
    """The newer release: version name and code, the APK bytes and their SHA-256 (built on first use)."""
    with _lock:
        if not _release:
            with open(APP_MANIFEST, encoding="utf-8") as f:
                text = f.read()
            code = int(re.search(r'android:versionCode="(\d+)"', text).group(1)) + 1
            major, minor = re.search(r'android:versionName="(\d+)\.(\d+)', text).groups()
            name = "%s.%d.0" % (major, int(minor) + 1)
            work = tempfile.mkdtemp(prefix="update-apk-")
            os.mkdir(os.path.join(work, "assets"))
            with open(os.path.join(work, "AndroidManifest.xml"), "w", encoding="utf-8") as f:
                f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="com.melsano.app"'
                        ' android:versionCode="%d" android:versionName="%s"><application/></manifest>\n' % (code, name))
            with open(os.path.join(work, "assets", "payload.bin"), "wb") as f:
                f.write(hashlib.sha256(name.encode()).digest() * 32768)
            apk = os.path.join(work, "update.apk")
            subprocess.run(["aapt", "package", "-f", "-0", "", "-M", os.path.join(work, "AndroidManifest.xml"),
                            "-I", FRAMEWORK, "-A", os.path.join(work, "assets"), "-F", apk], check=True)
            with open(apk, "rb") as f:
                data = f.read()
            _release.update(name=name, code=code, apk=data, sha256=hashlib.sha256(data).hexdigest())
        return _release


def register(route):
    @route("updates.example", r"/melsano/update\.json")
    def manifest(request, match):
        r = release()
        return 200, "application/json", json.dumps({
            "versionName": r["name"], "versionCode": r["code"],
            "changelog": "- Phiên bản %s (%d)\n- Sửa lỗi và cải thiện độ ổn định" % (r["name"], r["code"]),
            "apkUrl": "https://updates.example/melsano/MelsaNo-%s.apk" % r["name"], "sha256": r["sha256"]},
            ensure_ascii=False)

    @route("updates.example", r"/melsano/MelsaNo-(?P<version>[\d.]+)\.apk")
    def apk(request, match):
        r = release()
        if match.group("version") != r["name"]:
            return 404, "text/plain", "Not Found"
        return 200, "application/vnd.android.package-archive", r["apk"]
