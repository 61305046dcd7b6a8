/*
 * Builds a Gradle test project for a directory, lets the compiled BuildScript configure it, and
 * prints each artifact of the "default" configuration as name, type and file.
 */
import java.io.File;

import org.gradle.api.Project;
import org.gradle.api.artifacts.PublishArtifact;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.testfixtures.ProjectBuilder;

// The start: does Gradle's part for the compiled build script, then prints the artifacts of the
// project's "default" configuration.
public class Main {

    public static void main(String[] args) {
        // With no argument the current directory is used.
        Project project = evaluate(new BuildScript(), new File(args.length > 0 ? args[0] : "."));
        // getByName throws if the script set up no "default" configuration.
        for (PublishArtifact artifact : project.getConfigurations().getByName("default").getArtifacts()) {
            System.out.println(artifact.getName() + " " + artifact.getType() + " " + artifact.getFile());
        }
    }

    // As Gradle does: create the project, init(project, services), then run().
    static Project evaluate(BuildScript script, File projectDir) {
        // The cast is needed because getServices is declared on ProjectInternal, not on Project.
        ProjectInternal project = (ProjectInternal) ProjectBuilder.builder().withProjectDir(projectDir).build();
        script.init(project, project.getServices());
        script.run();
        return project;
    }
}
