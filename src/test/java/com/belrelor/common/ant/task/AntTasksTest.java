/*
 * Runs the project's Ant tasks directly against a fresh Project whose INFO-level log, errors
 * included, is captured in a byte buffer. Each test gets a new temporary folder for the files the
 * tasks read and write. run resets the buffer before each execution, so its result holds only that
 * task's output. Tests that touch System.in or System.out restore them in finally blocks so later
 * tests see the real streams.
 */
package com.belrelor.common.ant.task;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import junit.framework.TestCase;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.DemuxOutputStream;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

public class AntTasksTest extends TestCase {
    private Project project = new Project();
    /**
     * Collects both message and error output from the logger registered in setUp.
     */
    private ByteArrayOutputStream log = new ByteArrayOutputStream();
    private File dir;

    protected void setUp() throws Exception {
        project.init();
        DefaultLogger logger = new DefaultLogger();
        logger.setMessageOutputLevel(Project.MSG_INFO);
        logger.setOutputPrintStream(new PrintStream(log, true));
        logger.setErrorPrintStream(new PrintStream(log, true));
        project.addBuildListener(logger);
        dir = Files.createTempDirectory("ant").toFile();
    }

    /**
     * The project and a task name are set before execute, since the tasks log through the project.
     */
    private String run(Task task) {
        log.reset();
        task.setProject(project);
        task.setTaskName("t");
        task.execute();
        return log.toString();
    }

    private File write(String name, String text) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    /**
     * Defines three described targets. Unfiltered help must show the usage line and each target as
     * "name : \tdescription". Including build and clean, then excluding clean, must leave only
     * build.
     */
    public void testHelpListsTargetsFilteredByIncludeAndExclude() {
        String[] names = {"build", "clean", "deploy"};
        for (String name : names) {
            Target t = new Target();
            t.setName(name);
            t.setDescription(name + "s it");
            project.addTarget(t);
        }
        HelpTask help = new HelpTask();
        String all = run(help);
        assertTrue(all, all.contains("Usage") && all.contains("build : \tbuilds it") && all.contains("deploy"));
        help.setIncludeTargets("build,clean");
        help.setExcludeTargets("clean");
        String filtered = run(help);
        assertTrue(filtered, filtered.contains("build") && !filtered.contains("clean") && !filtered.contains("deploy"));
    }

    /**
     * Replaces System.out with a DemuxOutputStream, as Ant's launcher does, so console output
     * flows back into the project log. perform is called instead of execute so the task events
     * fire as in a real build.
     */
    public void testHelpWithUseSystemOutShowsEachLineOnceUnderAntsLauncher() {
        HelpTask help = new HelpTask();
        help.setUseSystemOut(true);
        help.setProject(project);
        help.setTaskName("t");
        PrintStream out = System.out;
        System.setOut(new PrintStream(new DemuxOutputStream(project, false), true));
        try {
            help.perform();
        } finally {
            System.setOut(out);
        }
        // Splitting on "Usage" giving two parts means the text appears exactly once, i.e. the line
        // was not logged twice through both paths.
        assertEquals(log.toString(), 2, log.toString().split("Usage").length);
    }

    /**
     * Feeds answers through a replaced System.in while the task reads prompts from a properties
     * file.
     */
    private String input(String prompts, String answers) throws Exception {
        InputPropertiesTask task = new InputPropertiesTask();
        task.setPromptFile(write("prompt.properties", prompts));
        InputStream in = System.in;
        System.setIn(new ByteArrayInputStream(answers.getBytes()));
        try {
            return run(task);
        } finally {
            System.setIn(in);
        }
    }

    public void testInputPropertiesReadsEachAnswerAndKeepsValueOnEmptyLine() throws Exception {
        project.setProperty("user", "guest");
        project.setProperty("mail", "guest@localhost");
        input("user=User\nmail=Mail\n", "bob\n\n");
        String user = project.getProperty("user"), mail = project.getProperty("mail");
        // The prompt file is read as properties, so the prompt order is not fixed. Either property
        // may get "bob", and the other must keep its previous value because its answer line is
        // empty.
        assertTrue(user + " " + mail, "bob".equals(user) ? "guest@localhost".equals(mail) : "guest".equals(user) && "bob".equals(mail));
        // A property with no earlier value and an empty answer stays unset, but it still appears
        // in the logged summary with an empty value.
        String log = input("fax=Fax\n", "\n");
        assertNull(project.getProperty("fax"));
        assertTrue(log, log.contains("input summary:{fax=}"));
    }

    /**
     * Builds src/sub/app.conf with %{...} tags and a properties file, both under the test folder.
     * The fileset is rooted at src, so output paths keep the sub folder.
     */
    private TagReplaceTask tagReplace(String properties) throws Exception {
        new File(dir, "src/sub").mkdirs();
        write("src/sub/app.conf", "url=%{url} user=%{user} x=%{missing}");
        TagReplaceTask task = new TagReplaceTask();
        FileSet fs = new FileSet();
        fs.setDir(new File(dir, "src"));
        task.addFileSet(fs);
        task.setPropertiesFile(write("app.properties", properties));
        return task;
    }

    public void testTagReplaceResolvesPropertiesIntoDestDir() throws Exception {
        project.setProperty("user", "bob");
        TagReplaceTask task = tagReplace("host=localhost\nurl=http://${host}/${user}\n");
        task.setDestDir(new File(dir, "out"));
        String log = run(task);
        assertEquals("url=http://localhost/bob user=bob x=%{missing}", new String(Files.readAllBytes(new File(dir, "out/sub/app.conf").toPath())));
        // The unknown tag is left in the output unchanged and only logged.
        assertTrue(log, log.contains("%{missing} is not a valid reference"));
    }

    /**
     * The first run has no destDir and must fail with IllegalArgumentException. After setting it,
     * a and b refer to each other and the run must fail with a BuildException whose message
     * contains "circularly".
     */
    public void testTagReplaceRefusesCircularDefinitionAndMissingDestDir() throws Exception {
        TagReplaceTask task = tagReplace("a=${b}\nb=x${a}\n");
        try {
            run(task);
            fail("no destDir");
        } catch (IllegalArgumentException expected) {
        }
        task.setDestDir(new File(dir, "out"));
        try {
            run(task);
            fail("circular");
        } catch (BuildException expected) {
            assertTrue(expected.getMessage().contains("circularly"));
        }
    }
}
