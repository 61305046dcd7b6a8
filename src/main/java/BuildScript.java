/*
 * Registers a "default" configuration and publishes a local AAR file as its artifact, running
 * every step through Groovy call sites. The constructor and run both call getCallSites, which
 * builds a five-entry CallSiteArray from fixed names, hands it to Gradle's instrumentation, and
 * caches it behind a static soft reference shared by all instances. Each index used in run must
 * match the name stored at that index in initCallSiteNames.
 */
import groovy.lang.MetaClass;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.gradle.api.internal.project.ProjectScript;
import org.gradle.internal.UncheckedException;
import org.gradle.internal.classpath.Instrumented;
import org.gradle.internal.scripts.ScriptOrigin;

public class BuildScript extends ProjectScript implements ScriptOrigin {

    private static final String originalClassName = "_BuildScript_";

    private static final String contentHash = "bfc90b434a5ec0ac0e67303c7c32e985";

    private static ClassInfo staticClassInfo;

    public static transient boolean __$stMC;

    private static SoftReference<CallSiteArray> cachedCallSites;

    @Override
    public String getOriginalClassName() {
        return originalClassName;
    }

    @Override
    public String getContentHash() {
        return contentHash;
    }

    public BuildScript() {
        getCallSites();
    }

    // configurations.maybeCreate("default"); artifacts.add("default", file("MidiDriver-1.20.aar"))
    public Object run() {
        CallSite[] cs = getCallSites();
        try {
            // cs[1] reads configurations and cs[0] calls maybeCreate on it, which returns an
            // existing "default" configuration instead of failing.
            cs[0].call(cs[1].callGroovyObjectGetProperty(this), "default");
            return cs[2].call(cs[3].callGroovyObjectGetProperty(this), "default", cs[4].callCurrent(this, "MidiDriver-1.20.aar"));
        } catch (Throwable t) {
            // Checked throwables from the dynamic calls are rethrown unchecked because run
            // declares none.
            throw UncheckedException.throwAsUncheckedException(t);
        }
    }

    protected MetaClass $getStaticMetaClass() {
        // Subclasses get their own metaclass; only exact BuildScript instances use the cached
        // staticClassInfo.
        if (getClass() != BuildScript.class) return ScriptBytecodeAdapter.initMetaClass(this);
        ClassInfo ci = staticClassInfo;
        if (ci == null) {
            staticClassInfo = ci = ClassInfo.getClassInfo(this.getClass());
        }
        return ci.getMetaClass();
    }

    private static void initCallSiteNames(String[] cnames) {
        cnames[0] = "maybeCreate";
        cnames[1] = "configurations";
        cnames[2] = "add";
        cnames[3] = "artifacts";
        cnames[4] = "file";
    }

    private static CallSiteArray createCallSiteArray() {
        // The size, 5, must cover the highest index run uses, cs[4].
        String[] cnames = new String[5];
        initCallSiteNames(cnames);
        return new CallSiteArray(BuildScript.class, cnames);
    }

    private static CallSite[] getCallSites() {
        CallSiteArray csa;
        // If the garbage collector clears the soft reference, the array is rebuilt; with no lock,
        // concurrent callers may each build one and the last assignment is kept.
        if (cachedCallSites == null || (csa = cachedCallSites.get()) == null) {
            csa = createInstrumentedCallSiteArray();
            cachedCallSites = new SoftReference<>(csa);
        }
        return csa.array;
    }

    private static CallSiteArray createInstrumentedCallSiteArray() {
        CallSiteArray array = createCallSiteArray();
        Instrumented.groovyCallSites(array);
        return array;
    }
}
