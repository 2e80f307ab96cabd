// Android steps of the Maven build, run by gmavenplus in generate-sources (see pom.xml).
//
// 1. AARs on the class paths.  Maven resolves every <type>aar</type> dependency but puts no
//    .aar on a class path.  Each resolved AAR is unpacked under target/aar/ (classes.jar,
//    libs/*.jar, res/, assets/, AndroidManifest.xml, R.txt), its Artifact is pointed at
//    classes.jar and given a handler of its own with addedToClasspath=true.  Maven resolved
//    the artifacts once for the whole build, so kotlin-maven-plugin, maven-compiler-plugin
//    and surefire, which all run later, put them on the compile and test class paths;
//    libs/*.jar are added as artifacts of their own.
// 2. Resources.  aapt (v1: Debian's package aapt) links src/main/res and the res/ of every
//    AAR (app first, then the libraries in dependency order, as overlays) and the assets
//    against Debian's framework-res.apk (package android-framework-res) plus the newer
//    framework ids taken from android-all, into target/android/resources.ap_.  R.java for
//    the app and for every library package with resources is generated from aapt's R.txt.
// 3. Robolectric.  com/android/tools/test_config.properties in target/test-classes tells it
//    where the .ap_, the merged manifest and the assets are (binary resources mode).
//
// Properties (pom.xml or -D): android.aapt (default: aapt), android.platform (aapt -I,
// default: /usr/share/android-framework-res/framework-res.apk), android.minSdk,
// android.targetSdk, android.namespace (when the manifest has no package attribute),
// android.extraRPackages (more packages to get an R class, comma-separated),
// android.manifest, android.res, android.assets (defaults: the src/main/ ones).
//
// 4. Sources.  src/build/out-of-build.txt lists the files of src/main/java that are not built
//    yet (globs, each with its reason).  The rest is linked into target/src-in, which takes
//    src/main/java's place as a source root; stubs/android (stand-ins of SDKs that can't be
//    had) is a main source root, stubs/server (the stand-in server) and src/start (the start
//    command) are test source roots.

import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.artifact.versioning.VersionRange
import java.util.zip.ZipFile

def prop = { String name, String dflt -> (session.userProperties[name] ?: project.properties[name] ?: dflt) as String }
File target = new File(project.build.directory)
File aarRoot = new File(target, 'aar')
File out = new File(target, 'android')
File rMain = new File(target, 'generated-sources/r')
File rTest = new File(target, 'generated-test-sources/r')
File base = project.basedir

// ---------------------------------------------------------------- 1. AARs
// AARs carry raw resource XML written for aapt2; aapt (v1) lacks a few of its forms, which
// are rewritten while unpacking: <id name=".."/> -> <item type="id" ../>; a format on a
// framework attr inside <declare-styleable> (an aapt1 redefinition) is dropped; <macro>s
// (aapt2 compile-time aliases, Material 1.13) are expanded into their @macro/ references;
// "@id/x" in layouts etc. becomes "@+id/x" (aapt1 refuses a forward reference); a <dimen>
// given as a fraction ("30%") becomes an <item type="dimen" format="fraction">.
final String FIXES = 'v4'   // change to re-unpack every AAR after editing the fixes
def fixXml = { String name, String xml, Map<String, String> macros ->
    if (name ==~ /res\/values[^\/]*\/[^\/]+\.xml/) {
        xml = xml.replaceAll(/<id(\s)/, '<item type="id"$1').replace('</id>', '</item>')
                 .replaceAll(/(?s)<macro\b[^>]*>.*?<\/macro>|<macro\b[^>]*\/>/, '')
                 .replaceAll(/<attr\b[^>]*name="android:[^"]*"[^>]*>/) { String tag -> tag.replaceAll(/\s+format="[^"]*"/, '') }
                 .replaceAll(/<dimen name="([^"]+)">\s*(-?[0-9.]+%p?)\s*<\/dimen>/, '<item name="$1" type="dimen" format="fraction">$2</item>')
    }
    else xml = xml.replace('"@id/', '"@+id/')
    if (macros && xml.contains('@macro/')) {
        for (int i = 0; i < 5 && xml.contains('@macro/'); i++)   // a macro may name another one
            xml = xml.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, n -> macros[n] ?: all }
    }
    xml
}
def unpack = { File aar, File dir ->
    File stamp = new File(dir, '.unpacked')
    String key = "${aar.path} ${aar.length()} ${aar.lastModified()} ${FIXES}"
    if (stamp.exists() && stamp.text == key) return
    dir.deleteDir()
    dir.mkdirs()
    new ZipFile(aar).withCloseable { zip ->
        def wanted = zip.entries().toList().findAll { e ->
            !e.directory && (e.name in ['classes.jar', 'AndroidManifest.xml', 'R.txt'] || e.name ==~ /(res|assets|libs)\/.+/)
        }
        Map<String, String> macros = [:]
        wanted.findAll { it.name ==~ /res\/values[^\/]*\/[^\/]+\.xml/ }.each { e ->
            (zip.getInputStream(e).getText('UTF-8') =~ /(?s)<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/).each { all, n, v -> macros[n] = v.trim() }
        }
        wanted.each { e ->
            File f = new File(dir, e.name)
            if (!f.canonicalPath.startsWith(dir.canonicalPath + File.separator)) return
            f.parentFile.mkdirs()
            if (e.name ==~ /res\/[^\/]+\/[^\/]+\.xml/) f.setText(fixXml(e.name, zip.getInputStream(e).getText('UTF-8'), macros), 'UTF-8')
            else f.withOutputStream { o -> o << zip.getInputStream(e) }
        }
    }
    stamp.text = key
}

def handler = { String type, boolean onClasspath ->
    def h = new DefaultArtifactHandler(type)
    h.extension = type
    h.language = 'java'
    h.addedToClasspath = onClasspath
    h
}

class Lib { File dir; String pkg; boolean testOnly; boolean hasSymbols }
List<Lib> libs = []
Set<org.apache.maven.artifact.Artifact> resolved = new LinkedHashSet(project.artifacts)   // all scopes: this mojo resolves 'test'
Set<org.apache.maven.artifact.Artifact> added = new LinkedHashSet()
resolved.findAll { it.type == 'aar' }.each { a ->
    File dir = new File(aarRoot, "${a.groupId}/${a.artifactId}-${a.version}${a.classifier ? '-' + a.classifier : ''}")
    unpack(a.file, dir)
    File classes = new File(dir, 'classes.jar')
    a.artifactHandler = handler('aar', classes.exists())   // KMP "anchor" AARs have no classes.jar
    if (classes.exists()) a.file = classes
    new File(dir, 'libs').listFiles({ f -> f.name.endsWith('.jar') } as FileFilter)?.sort()?.each { jar ->
        def x = new DefaultArtifact(a.groupId, a.artifactId, VersionRange.createFromVersion(a.version), a.scope, 'jar',
                "aar-libs-${jar.name - '.jar'}", handler('jar', true))
        x.file = jar
        x.resolved = true
        x.dependencyTrail = a.dependencyTrail
        added << x
    }
    File manifest = new File(dir, 'AndroidManifest.xml')
    String pkg = manifest.exists() ? (manifest.text =~ /package\s*=\s*"([^"]+)"/).with { it.find() ? it.group(1) : null } : null
    File rtxt = new File(dir, 'R.txt')
    libs << new Lib(dir: dir, pkg: pkg, testOnly: a.scope == 'test', hasSymbols: rtxt.exists() && rtxt.length() > 0)
}
if (added) project.resolvedArtifacts = resolved + added   // seen by every later mojo
log.info("android: ${libs.size()} AARs on the class path (${added.size()} libs/*.jar) from target/aar")

// ---------------------------------------------------------------- 2. resources
File srcManifest = new File(base, prop('android.manifest', 'src/main/AndroidManifest.xml'))
File appRes = new File(base, prop('android.res', 'src/main/res'))
File appAssets = new File(base, prop('android.assets', 'src/main/assets'))
String minSdk = prop('android.minSdk', '24')
String targetSdk = prop('android.targetSdk', '35')

// aapt -I: Debian's framework-res.apk (Android 10).  Library resources also use framework
// resources added later (android:lStar in androidx.core, API 31, for one), so a small
// second "android" package gives every public resource that the android-all jar (the
// platform Robolectric runs) has and framework-res lacks, at its real id; the values do
// not matter: the .ap_ only refers to them by id, and at run time android-all answers.
String aapt = prop('android.aapt', 'aapt')
def exec = { List<String> cmd ->   // [exit code, output]
    try {
        def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
        String output = proc.inputStream.getText('UTF-8')
        [proc.waitFor(), output]
    } catch (IOException e) {
        throw new IllegalStateException("android: cannot run ${cmd[0]} (apt-get install aapt android-framework-res): ${e.message}", e)
    }
}
def run = { List<String> cmd ->
    def (int code, String output) = exec(cmd)
    if (code != 0) throw new IllegalStateException("android: failed:\n${output}\ncommand: ${cmd.join(' ')}")
    output
}
File platform = new File(prop('android.platform', '/usr/share/android-framework-res/framework-res.apk'))
if (!platform.exists()) throw new IllegalStateException("android: ${platform} missing: apt-get install android-framework-res (or set android.platform)")
File androidAll = resolved.find { it.groupId == 'org.robolectric' && it.artifactId == 'android-all' }?.file
List<File> includes = [platform]
if (androidAll) {
    File extras = new File(out, 'platform-extras')
    File extrasApk = new File(extras, 'platform-extras.apk')
    String key = "${platform} ${platform.length()} ${androidAll} ${androidAll.length()} v2"
    File keyFile = new File(extras, 'key')
    if (!(extrasApk.exists() && keyFile.exists() && keyFile.text == key)) {
        Set<Integer> known = new HashSet<>()
        run([aapt, 'dump', 'resources', platform.path]).eachLine { l ->
            def m = l =~ /spec resource 0x([0-9a-f]{8}) .*flags=0x[4-7][0-9a-f]{7}/   // SPEC_PUBLIC ones only
            if (m.find()) known << Integer.parseUnsignedInt(m.group(1), 16)
        }
        def define = [attr    : { n -> "<attr name=\"${n}\"/>" },
                      id      : { n -> "<item type=\"id\" name=\"${n}\"/>" },
                      style   : { n -> "<style name=\"${n}\" parent=\"\"/>" },
                      string  : { n -> "<string name=\"${n}\">x</string>" },
                      dimen   : { n -> "<dimen name=\"${n}\">0dp</dimen>" },
                      color   : { n -> "<color name=\"${n}\">#0000</color>" },
                      integer : { n -> "<integer name=\"${n}\">0</integer>" },
                      bool    : { n -> "<bool name=\"${n}\">false</bool>" },
                      drawable: { n -> "<drawable name=\"${n}\">#0000</drawable>" }]
        def loader = new URLClassLoader([androidAll.toURI().toURL()] as URL[], (ClassLoader) null)
        StringBuilder xml = new StringBuilder('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        int count = 0
        define.each { type, definition ->
            Class c
            try { c = loader.loadClass("android.R\$${type}") } catch (ClassNotFoundException ignored) { return }
            def fields = c.fields.findAll { it.type == int.class }
            // the type's own id byte; a few flagged ("staged") ones carry another and are skipped
            int typeId = fields.collect { (it.getInt(null) >> 16) & 0xff }.countBy { it }.max { it.value }.key
            fields.each { f ->
                int id = f.getInt(null)
                if (known.contains(id) || ((id >> 16) & 0xff) != typeId) return
                String name = type == 'style' ? f.name.replace('_', '.') : f.name   // R names have _ for .
                xml << "  ${definition(name)}<public type=\"${type}\" name=\"${name}\" id=\"0x${Integer.toHexString(id)}\"/>\n"
                count++
            }
        }
        loader.close()
        extras.deleteDir()
        new File(extras, 'res/values').mkdirs()
        new File(extras, 'res/values/public.xml').text = xml.append('</resources>\n').toString()
        new File(extras, 'AndroidManifest.xml').text = '<manifest package="android"/>\n'
        run([aapt, 'package', '-f', '-x', '-M', new File(extras, 'AndroidManifest.xml').path,
             '-S', new File(extras, 'res').path, '-F', extrasApk.path])
        keyFile.text = key
        log.info("android: ${count} newer framework resources from ${androidAll.name} in ${extrasApk}")
    }
    includes << extrasApk
}

// The manifest handed to aapt and to Robolectric: package and uses-sdk filled in if absent.
String manifestText = srcManifest.text
String appPkg = (manifestText =~ /package\s*=\s*"([^"]+)"/).with { it.find() ? it.group(1) : null } ?: prop('android.namespace', '')
if (!appPkg) throw new IllegalStateException("android: no package in ${srcManifest} and no android.namespace property")
if (!(manifestText =~ /<manifest[^>]*\bpackage\s*=/)) manifestText = manifestText.replaceFirst(/<manifest\b/, "<manifest package=\"${appPkg}\"")
if (!manifestText.contains('<uses-sdk')) manifestText = manifestText.replaceFirst(/(<manifest\b[^>]*>)/,
        "\$1\n    <uses-sdk android:minSdkVersion=\"${minSdk}\" android:targetSdkVersion=\"${targetSdk}\" />")
// Activities that libraries declare (ui-test-manifest's ComponentActivity, which
// createComposeRule() launches; androidx.test's bootstrap activities) are added, so that
// Robolectric can resolve them.  Providers, receivers and services are not merged.
def xml = javax.xml.parsers.DocumentBuilderFactory.newInstance().with { namespaceAware = true; it }
final String ANDROID = 'http://schemas.android.com/apk/res/android'
def doc = xml.newDocumentBuilder().parse(new ByteArrayInputStream(manifestText.getBytes('UTF-8')))
def application = doc.documentElement.getElementsByTagName('application').item(0)
if (application == null) application = doc.documentElement.appendChild(doc.createElement('application'))
def fullName = { String name, String pkg -> name.startsWith('.') ? pkg + name : (name.contains('.') ? name : "${pkg}.${name}") }
def activities = { org.w3c.dom.Node app, String pkg ->
    def list = app.childNodes
    (0..<list.length).collect { list.item(it) }.findAll { it.nodeType == org.w3c.dom.Node.ELEMENT_NODE && it.tagName == 'activity' }
            .collectEntries { [(fullName(it.getAttributeNS(ANDROID, 'name'), pkg)): it] }
}
Set<String> declared = new HashSet<>(activities(application, appPkg).keySet())
int merged = 0
libs.each { lib ->
    File m = new File(lib.dir, 'AndroidManifest.xml')
    if (!m.exists() || !m.text.contains('<activity')) return
    def libDoc = xml.newDocumentBuilder().parse(m)
    def libApp = libDoc.documentElement.getElementsByTagName('application').item(0)
    if (libApp == null) return
    activities(libApp, lib.pkg).each { name, element ->
        if (!declared.add(name)) return
        def copy = doc.importNode(element, true)
        copy.setAttributeNS(ANDROID, 'android:name', name)
        application.appendChild(copy)
        merged++
    }
}
def writer = new StringWriter()
javax.xml.transform.TransformerFactory.newInstance().newTransformer()
        .transform(new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(writer))
manifestText = writer.toString().replace('${applicationId}', appPkg)
out.mkdirs()
File manifest = new File(out, 'AndroidManifest.xml')
if (!manifest.exists() || manifest.text != manifestText) manifest.text = manifestText   // keeps aapt up to date
log.info("android: manifest ${manifest} (${merged} library activities added)")

List<File> resDirs = ([appRes] + libs.collect { new File(it.dir, 'res') }).findAll { it.directory && it.list().length > 0 }
Set<String> mainPkgs = libs.findAll { it.pkg && it.hasSymbols && !it.testOnly }*.pkg as LinkedHashSet
Set<String> testPkgs = (libs.findAll { it.pkg && it.hasSymbols && it.testOnly }*.pkg as LinkedHashSet) - mainPkgs - [appPkg]
mainPkgs.addAll(prop('android.extraRPackages', '').split(/[,:\s]+/).findAll())   // e.g. a resources module's namespace
mainPkgs.remove(appPkg)
File apk = new File(out, 'resources.ap_')

// aapt only when an input changed (the list of inputs includes the libraries' folders).
File inputsFile = new File(out, 'aapt.inputs')
List<File> watched = resDirs + [manifest] + includes
long newest = 0
watched.each { f ->
    newest = Math.max(newest, f.lastModified())
    if (f.directory) f.eachFileRecurse { newest = Math.max(newest, it.lastModified()) }
}
// Assets (the app's and the libraries', app first) go into the .ap_, where Robolectric reads them.
List<File> assetDirs = ([appAssets] + libs.collect { new File(it.dir, 'assets') }).findAll { it.directory }
List<String> assetFiles = []
assetDirs.each { d -> d.eachFileRecurse(groovy.io.FileType.FILES) { assetFiles << "${it.path} ${it.length()} ${it.lastModified()}".toString() } }
File assets = new File(out, 'assets')
String inputs = (['v7'] + watched*.path + [minSdk, targetSdk] + mainPkgs + ['|'] + testPkgs + assetFiles).join('\n')
boolean upToDate = apk.exists() && rMain.exists() && inputsFile.exists() && inputsFile.text == inputs && apk.lastModified() >= newest
if (!upToDate) {
    File scratch = new File(out, 'aapt-R')   // aapt writes R.txt only along with an R.java
    scratch.deleteDir()
    scratch.mkdirs()
    List<String> cmd = [aapt, 'package', '-f', '--auto-add-overlay', '-J', scratch.path, '--output-text-symbols', out.path,
                        '-M', manifest.path, '-F', apk.path, '--min-sdk-version', minSdk, '--target-sdk-version', targetSdk]
    includes.each { cmd += ['-I', it.path] }
    resDirs.each { cmd += ['-S', it.path] }
    assets.deleteDir()
    assets.mkdirs()
    assetDirs.reverse().each { from ->
        from.eachFileRecurse(groovy.io.FileType.FILES) { f ->
            File to = new File(assets, from.toPath().relativize(f.toPath()).toString())
            to.parentFile.mkdirs()
            to.bytes = f.bytes
        }
    }
    if (assets.list().length > 0) cmd += ['-A', assets.path]
    log.info("android: aapt with ${resDirs.size()} res folders")
    apk.delete()
    // A library style item that needs a newer platform than framework-res knows (an enum
    // value added later, say) cannot be linked by aapt1: such items are dropped from the
    // unpacked AAR, with a warning, and aapt runs again.  Anything else fails the build.
    for (int attempt = 1; ; attempt++) {
        def (int code, String output) = exec(cmd)
        if (code == 0) { output.readLines().each { log.debug("aapt: ${it}") }; break }
        def errors = (output =~ /(?m)^(\S+\/res\/values[^\/]*\/[^\/:]+\.xml):(\d+): error: (.*)$/).collect { it }
        boolean fixed = attempt <= 5 && errors && errors.every { all, path, line, msg ->
            File f = new File(path)
            if (!f.canonicalPath.startsWith(aarRoot.canonicalPath)) return false
            List<String> lines = f.readLines('UTF-8')
            int i = (line as int) - 1
            if (lines[i].trim().startsWith('<!-- aapt1 dropped')) return true
            if (!(lines[i] ==~ /\s*<item\s+name="android:[^"]+"[^>]*>[^<]*<\/item>\s*/)) return false
            log.warn("android: aapt1 cannot link ${f.path.substring(aarRoot.path.length() + 1)}:${line}, dropped: ${lines[i].trim()} (${msg})")
            lines[i] = "<!-- aapt1 dropped: ${lines[i].trim().replace('--', '- -')} -->"
            f.setText(lines.join('\n') + '\n', 'UTF-8')
            true
        }
        if (!fixed) throw new IllegalStateException("android: aapt failed:\n${output}\ncommand: ${cmd.join(' ')}")
    }
    // R classes from aapt's R.txt: the app's holds the ids (no javadoc: aapt's is megabytes
    // per class), and each library package with resources gets an R whose nested classes
    // extend the app's, so library bytecode (getstatic androidx/core/R$attr.x) and source
    // (androidx.core.R.attr.x) find the same ids, as with AGP, without a copy per package.
    // Those of test-only libraries go to the test sources.
    Map<String, List<String>> fields = new TreeMap<>()
    new File(out, 'R.txt').eachLine('UTF-8') { line ->
        def m = line =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/
        if (m.matches()) fields.computeIfAbsent(m.group(2)) { [] } << "        public static final ${m.group(1)} ${m.group(3)} = ${m.group(4)};".toString()
    }
    def writeR = { File root, String pkg, Closure body ->
        File f = new File(root, pkg.replace('.', '/') + '/R.java')
        f.parentFile.mkdirs()
        f.withWriter('UTF-8') { w ->
            w << "/* Generated by src/build/android.groovy from target/android/R.txt */\npackage ${pkg};\n\n"
            w << "public final class R {\n    private R() {}\n"
            body(w)
            w << '}\n'
        }
    }
    rMain.deleteDir()
    rTest.deleteDir()
    writeR(rMain, appPkg) { w ->
        fields.each { type, list ->
            w << "\n    public static class ${type} {\n        protected ${type}() {}\n"
            list.each { w << it << '\n' }
            w << '    }\n'
        }
    }
    def libraryR = { File root, String pkg ->
        writeR(root, pkg) { w -> fields.keySet().each { w << "    public static final class ${it} extends ${appPkg}.R.${it} { private ${it}() {} }\n" } }
    }
    mainPkgs.each { libraryR(rMain, it) }
    testPkgs.each { libraryR(rTest, it) }
    log.info("android: R for ${1 + mainPkgs.size()} packages${testPkgs ? " (+ ${testPkgs.size()} test-only)" : ''}")
    inputsFile.text = inputs
}
project.addCompileSourceRoot(rMain.path)
if (rTest.exists()) project.addTestCompileSourceRoot(rTest.path)

// ---------------------------------------------------------------- 3. Robolectric
File testConfig = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
testConfig.parentFile.mkdirs()
def esc = { File f -> f.absolutePath.replace('\\', '\\\\').replace(':', '\\:') }
testConfig.text = """\
android_merged_manifest=${esc(manifest)}
android_merged_assets=${esc(assets)}
android_resource_apk=${esc(apk)}
android_custom_package=${appPkg}
"""

// ---------------------------------------------------------------- 4. sources
File srcMain = new File(base, 'src/main/java')
File srcIn = new File(target, 'src-in')
// -Dandroid.outOfBuild=FILE: another list, e.g. an empty file to compile the whole tree
File outOfBuild = new File(prop('android.outOfBuild', 'src/build/out-of-build.txt'))
def globs = (outOfBuild.absolute ? outOfBuild : new File(base, outOfBuild.path)).readLines('UTF-8')
        .collect { it.replaceFirst(/\s*#.*$/, '').trim() }.findAll()
        .collect { java.nio.file.FileSystems.default.getPathMatcher("glob:${it}") }
Set<String> wanted = new TreeSet<>()
srcMain.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = srcMain.toPath().relativize(f.toPath())
    if ((f.name.endsWith('.kt') || f.name.endsWith('.java')) && !globs.any { it.matches(rel) }) wanted << rel.toString()
}
Set<String> present = new TreeSet<>()
if (srcIn.exists()) srcIn.eachFileRecurse(groovy.io.FileType.FILES) { present << srcIn.toPath().relativize(it.toPath()).toString() }
(present - wanted).each { new File(srcIn, it).delete() }
(wanted - present).each { rel ->
    def link = srcIn.toPath().resolve(rel)
    java.nio.file.Files.createDirectories(link.parent)
    java.nio.file.Files.createSymbolicLink(link, srcMain.toPath().resolve(rel).toAbsolutePath())
}
project.compileSourceRoots.remove(srcMain.path)
project.addCompileSourceRoot(srcIn.path)
['stubs/android'].each { File d = new File(base, it); if (d.directory) project.addCompileSourceRoot(d.path) }
['stubs/server', 'src/start/kotlin'].each { File d = new File(base, it); if (d.directory) project.addTestCompileSourceRoot(d.path) }
log.info("android: ${wanted.size()} source files of src/main/java in the build (src/build/out-of-build.txt keeps the rest out)")
