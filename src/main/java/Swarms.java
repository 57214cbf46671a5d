import processing.core.PApplet;

public class Swarms extends PApplet {
  
/**
 * Swarms
 * 
 * Swarms of particles seeking each other.
 * Particles generated when opposite particles collide.
 * Particles fade over time.
 * Click to reset.
 */

float padding = 40;         // border padding
Swarm[] swarms;            // an array to hold all the swarms
/**
 * parseInt(random(1,3)) gives 1 or 2 swarms.
 */
int swarmCount;              // a variable to store the number of swarms

public void setup() 
{
  size(640, 480);
  smooth();
  background(0);
  frameRate(30);
  reset();
}

// Restart
public void reset()
{
  // pick a random number of swarms
  swarmCount = parseInt(random(1,3));
  // create a fresh array to hold them
  swarms = new Swarm[swarmCount];
  // initialise each swarm in the array
  for (int i = 0; i < swarmCount; i++) {
    swarms[i] = new Swarm();
  }
}

// Reset on click
public void mousePressed() {
    reset();
}

public void draw() 
{
  // black with minimal opacity to fade previous frames
  noStroke();
  fill(0, 40);
  rect(0, 0, width, height);

  // advance each swarm
  for (int i = 0; i < swarmCount; i++) {
    // swarm died - regenerate
    if (swarms[i].pCount < 1) {
      // Particles all die at age 1000, so a swarm that stops breeding ends up empty and is
      // replaced here.
      swarms[i] = new Swarm();
    }
    swarms[i].move();
  }
}

class Particle
{
  float x, y;       // particle position
  float vx, vy;     // particle x,y velocity

  int age;          // particle age
  int spawnTime = 0; // temporary growth at spawn point

  boolean sex;      // gender

  float size = 12;  // particle diameter

  Particle(float spawnX, float spawnY, int spawnAge, boolean spawnSex)
  {
    // specified position on spawn
    x = spawnX + random(-size,size);
    y = spawnY + random(-size,size);

    // set age and gender
    age = spawnAge; 
    sex = spawnSex;

    // set velocity to random +- 2
    vx = random(-2,2);
    vy = random(-2,2);
  }

  // update particle
  public void move(float destX, float destY)
  {
    // steer towards the destination, offset clamped to +-1
    vx += 0.1f*random(1)*max(min((destX - x),1),-1);
    vy += 0.1f*random(1)*max(min((destY - y),1),-1);

    // dampening as particle ages
    float maxVelocity = 4 - norm(age, 0, 1000)*3;
    // dampening for spawning
    if (spawnTime > 0)
      maxVelocity /= (spawnTime/2f);
    vx = max(min(vx, maxVelocity), -maxVelocity);
    vy = max(min(vy, maxVelocity), -maxVelocity);

    x += vx;
    y += vy;


    // aging
    age++;

    // draw

    noStroke();

    // Size grows from 1 to 13 and alpha falls from 120 to 40 over a 1000-frame life.
    float newSize = 1+norm(age, 0, 1000) * 12;
    float alpha = 120-norm(age, 0, 1000) * 80;

    if (sex)
      fill(255, 49, 166, alpha);
    else
      fill(49, 153, 255, alpha);

    // white and enlarged while spawning
    if (spawnTime > 0){
      fill(255,min(alpha*2,255));
      newSize *= 1.5;
    }      

    ellipse(x, y, newSize, newSize);

    spawnTime = max(0,spawnTime-1);
  }
}

class Swarm
{
  Particle[] ps;           // an array to hold all the particles
  int pCount = 0;          // a number to store the number of particles
  int pMax = 100;          // number of particles to hold in array
  int pInitial;            // number of particles on spawn
  float x, y;              // swarm position
  float vx, vy;            // swarm x,y velocity


  Swarm()
  {
    pInitial  = parseInt(random(10,30));
    x  = random(padding, width-padding);
    y  = random(padding, height-padding);
    vx = random(-4, 4);
    vy = random(-4, 4);
    ps = new Particle[pMax];

    // init as many particles as specified
    for (int i = 0; i < pInitial; i++) {
      // Starting ages stay below 250, so no new particle can mate at once.
      spawnParticle(x, y, parseInt(random(0, 250)), random(10) > 5);
    }    
  }



  /*
   *  particle functions
   */

  public boolean spawnParticle(float spawnX, float spawnY, int spawnAge, boolean spawnSex)
  {
    // add the new particle into the first free slot, if any
    for (int i = 0; i < pMax; i++) 
    {
      if (ps[i] == null) 
      {      
        ps[i] = new Particle(spawnX, spawnY, spawnAge, spawnSex);

        // update immediately - particle must move away from spawn point if adolescent immediately
        ps[i].move(x,y);

        pCount++;
        return true;          // stop
      }
    }
    return false;
  }

  public void move()
  {
    // forward motion
    x  += vx*random(3);
    y  += vy*random(3);
    vx += random(-1, 1);
    vy += random(-1, 1);
    vx = max(min(vx, 2), -2);
    vy = max(min(vy, 2), -2);

    if (x < padding || x > width-padding) {
      // The bounce value is used once by the next frame's position step, moving up to 27 px back
      // inside for vx of 1, before the clamp cuts it to +-2.
      vx = -9*vx;
    }
    if (y < padding || y > height-padding) {
      vy = -9*vy;
    }


    // iterate through the particles (slots may have gaps)
    for (int i = 0; i < pMax; i++)
    {
      // if particle exists
      if (ps[i] != null)
      { 
        // if particle is not yet dead
        if (ps[i].age < 1000)
        { 
          ps[i].move(x, y);

          // check for collision with other particles
          for (int j = i; j < pMax; j++)
          {
            // The spawn call sits last in this chain, so a child is only added once every other
            // test passes. Starting j at i includes the particle itself, but the opposite-sex test
            // always rejects that pair.
            if (ps[j] != null && 
                ps[i].age > 250 &&  ps[i].age < 750 &&
                ps[j].age > 250 &&  ps[j].age < 750 &&
                ps[i].sex != ps[j].sex && 
                ps[i].x < ps[j].x + ps[j].size/2 &&
                ps[i].x > ps[j].x - ps[j].size/2 &&
                ps[i].y < ps[j].y + ps[j].size/2 &&
                ps[i].y > ps[j].y - ps[j].size/2 && 
                random(10) > 7.5f &&
                ps[i].spawnTime == 0 && ps[j].spawnTime == 0 && 
                spawnParticle((ps[i].x+ps[j].x)/2, (ps[i].y+ps[j].y)/2, 0, random(10)>5))
            {

                // These run only if spawnParticle found a free slot; with all 100 slots full the
                // parents keep moving.
                ps[i].vx = 0;
                ps[i].vy = 0;
                ps[j].vx = 0;
                ps[j].vy = 0;

                // set spawning dampener
                ps[i].spawnTime = 3;
                ps[j].spawnTime = 3;
            }
          }
        }
        else
        {
          // particle is too old - remove it
          pCount--;
          // Clearing the slot lets spawnParticle reuse it.
          ps[i] = null;
        }
      }
    }  // for each particle
  }    // swarm move
}      // Swarm class

public static void main(String[] args) {
  PApplet.main(new String[]{"Swarms"});
}

}
