/*
 * Checks that BuildScript, run on an empty temporary directory, yields exactly one aar artifact in
 * the "default" configuration, and that the script reports a fixed origin class identifier.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Set;

import org.gradle.api.Project;
import org.gradle.api.artifacts.PublishArtifact;
import org.gradle.internal.scripts.ScriptOriginUtil;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BuildScriptTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void defaultConfigurationHoldsTheAarOfTheProjectDirectory() throws Exception {
        // Canonical form keeps the File comparison below exact even if the temporary root is
        // reached through a symbolic link, since File.equals compares path strings.
        File dir = folder.getRoot().getCanonicalFile();
        BuildScript script = new BuildScript();
        Project project = Main.evaluate(script, dir);

        Set<PublishArtifact> artifacts = project.getConfigurations().getByName("default").getArtifacts();
        assertEquals(1, artifacts.size());
        PublishArtifact artifact = artifacts.iterator().next();
        assertEquals("aar", artifact.getType());
        // The expected file sits directly in the project directory.
        assertEquals(new File(dir, "MidiDriver-1.20.aar"), artifact.getFile());
        // The identifier is read from the same script instance that ran.
        assertEquals("_BuildScript__bfc90b434a5ec0ac0e67303c7c32e985", ScriptOriginUtil.getOriginClassIdentifier(script));
    }
}
