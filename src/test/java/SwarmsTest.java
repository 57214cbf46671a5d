import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import processing.core.PApplet;
import processing.event.MouseEvent;

public class SwarmsTest {

Swarms sketch;

// Start the sketch as its main() does, then stop its loop so each test drives the frames itself
@Before
public void start() throws InterruptedException
{
  sketch = new Swarms();
  PApplet.runSketch(new String[]{"Swarms"}, sketch);
  while (sketch.frameCount < 1) Thread.sleep(10);
  sketch.noLoop();
  Thread.sleep(200);   // let a frame already under way finish
}

@After
public void stop()
{
  sketch.frame.dispose();
  sketch.dispose();
}

void assertFreshSwarms()
{
  assertTrue(sketch.swarmCount == 1 || sketch.swarmCount == 2);
  assertEquals(sketch.swarmCount, sketch.swarms.length);
  for (Swarms.Swarm s : sketch.swarms) {
    assertTrue(s.pCount >= 10 && s.pCount <= 29);
  }
}

// an emptied swarm holding only the given particles, in slots 0, 1, ...
Swarms.Swarm swarmOf(Swarms.Particle... particles)
{
  Swarms.Swarm s = sketch.new Swarm();
  s.ps = new Swarms.Particle[s.pMax];
  s.pCount = 0;
  for (int i = 0; i < particles.length; i++) {
    s.ps[i] = particles[i];
    if (particles[i] != null) s.pCount++;
  }
  return s;
}

// moves the swarm, with the pair put back overlapping at the same ages each frame,
// until the pair stops to spawn or 100 frames pass
boolean mates(Swarms.Swarm s, Swarms.Particle a, Swarms.Particle b)
{
  for (int frame = 0; frame < 100 && a.spawnTime == 0; frame++) {
    for (Swarms.Particle p : new Swarms.Particle[]{a, b}) {
      p.x = s.x;
      p.y = s.y;
      p.vx = p.vy = 0;
    }
    s.move();
    a.age--;
    b.age--;
  }
  return a.spawnTime > 0;
}

@Test
public void startsWithOneOrTwoSwarms()
{
  assertEquals(640, sketch.width);
  assertEquals(480, sketch.height);
  assertFreshSwarms();
}

@Test
public void swarmsMoveInsidePaddingAndParticlesAgeAndSteer()
{
  Swarms.Swarm s = sketch.swarms[0];
  s.x = 20;
  s.vx = 1;
  Swarms.Particle p = s.ps[0];
  p.x = 0;
  p.vx = 0;
  int age = p.age;

  sketch.draw();

  assertTrue(s.x > 20);
  assertTrue(s.vx < 0);        // turned back towards the inside
  assertEquals(age + 1, p.age);
  assertTrue(p.vx > 0);        // steering towards the swarm
}

@Test
public void oppositeAdolescentsSpawnAChild()
{
  Swarms.Particle a = sketch.new Particle(0, 0, 300, true);
  Swarms.Particle b = sketch.new Particle(0, 0, 300, false);
  Swarms.Swarm s = swarmOf(null, a, b);

  assertTrue(mates(s, a, b));
  assertEquals(3, s.pCount);

  Swarms.Particle child = s.ps[0];
  assertEquals(1, child.age);  // spawned at 0 and moved once
  assertEquals((a.x + b.x)/2, child.x, 2*child.size);
  assertEquals((a.y + b.y)/2, child.y, 2*child.size);
  assertEquals(0, a.vx, 0);
  assertEquals(0, a.vy, 0);
  assertEquals(3, a.spawnTime);
  assertEquals(2, b.spawnTime);  // b has taken its own step since

  // the speed stays clamped while the spawn timer counts down
  while (a.spawnTime > 0) {
    a.vx = 10;
    a.move(s.x, s.y);
    assertTrue(a.vx < 9);
  }
}

@Test
public void noChildFromSameSexOutOfAgeOrFullSwarm()
{
  Swarms.Particle a = sketch.new Particle(0, 0, 300, true);
  Swarms.Particle b = sketch.new Particle(0, 0, 300, true);
  assertFalse(mates(swarmOf(a, b), a, b));

  b.sex = false;
  b.age = 200;
  assertFalse(mates(swarmOf(a, b), a, b));
  b.age = 300;
  a.age = 800;
  assertFalse(mates(swarmOf(a, b), a, b));

  a.age = 300;
  Swarms.Swarm full = swarmOf(a, b);
  while (full.spawnParticle(full.x, full.y, 0, true));
  assertEquals(100, full.pCount);
  assertFalse(mates(full, a, b));   // the parents keep moving
}

@Test
public void oldParticlesDieAndEmptySwarmsAreReplaced()
{
  Swarms.Swarm s = swarmOf(sketch.new Particle(0, 0, 1000, true));
  sketch.swarms[0] = s;

  sketch.draw();
  assertNull(s.ps[0]);
  assertEquals(0, s.pCount);
  assertSame(s, sketch.swarms[0]);

  sketch.draw();
  assertNotSame(s, sketch.swarms[0]);
  assertFreshSwarms();
}

@Test
public void clickResets()
{
  Swarms.Swarm[] before = sketch.swarms;
  sketch.postEvent(new MouseEvent(null, 0, MouseEvent.PRESS, 0, 320, 240, PApplet.LEFT, 1));
  assertNotSame(before, sketch.swarms);
  assertFreshSwarms();
}

}
