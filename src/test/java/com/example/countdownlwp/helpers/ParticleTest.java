package com.example.countdownlwp.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.example.countdownlwp.AppTest;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ParticleTest extends AppTest {

    private static final String[] FILES = {"particle_bg_1.png"};

    // A particle set to spin about its centre (0.5) goes on turning about it as it moves.
    @Test
    public void spinsAboutTheChosenPivot() {
        Particle particle;
        do {
            particle = new Particle(FILES, 50, 4, 0.5f, 0, 640, 360, 1f, 1, 255, 255, 1f, app());
        } while (particle.getCurrentAngle() == 0);
        particle.update();
        float[] pivot = {particle.getWidth() / 2, particle.getHeight() / 2};
        particle.getRotateMatrix().mapPoints(pivot);
        // Falling straight down, the particle keeps its x.
        assertEquals(particle.getWidth() + particle.getX(), pivot[0], 0.5f);
    }

    // A linear particle that leaves the screen comes back on the line that it started from.
    @Test
    public void respawnsOnItsStartingLine() throws InterruptedException {
        // At 45 degrees it moves down to the left, away from a start line of slope 1.
        Particle particle = new Particle(FILES, 50, 4, 0.5f, 45, 640, 360, 1f, 1, 255, 255, 1f, app());
        int line = particle.getY() - particle.getX();
        int last = line;
        for (int i = 0; i < 400 && particle.getY() - particle.getX() >= last; i++) {
            last = particle.getY() - particle.getX();
            particle.update();
            // Its steps run one after another on AsyncTask's serial executor.
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.execute(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
        }
        assertEquals(line, particle.getY() - particle.getX());
    }
}
