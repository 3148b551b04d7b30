/*
 * Short-lived effect particle. setType picks its texture, starting scale, growth, lifetime, rise
 * speed and blending, and marks it active. After that, each update lowers its life, lifts it and
 * changes its scale until life reaches zero and it turns itself off. All five textures are kept so
 * setType can switch between them and clone can build a fresh spark at the same position.
 */
package net.po.pequenosvelozes.entities;

import net.po.enceladus.graphics.Texture;
import net.po.enceladus.scene.Color;
import net.po.enceladus.scene.Object3D;
import net.po.enceladus.scene.Particle;

/**
 * Partícula de efeito visual, com aparência e movimento definidos pelo tipo.
 */
public final class Spark extends Particle
{
	private int type;
	private float growth = 0;
	private Texture sparkTexture;
	private Texture lightTexture;
	private Texture colorsTexture;
	private Texture smokeTexture;
	private Texture darkTexture;

	public Spark( Texture spark, Texture colors, Texture light, Texture dark, Texture smoke, float x, float y, float z )
	{
		super( spark, x, y, z, 1.0f, 1.0f );
		color = new Color( 1, 1, 1 );
		sparkTexture = spark;
		lightTexture = light;
		colorsTexture = colors;
		smokeTexture = smoke;
		darkTexture = dark;
		additive = true;
	}

	@Override
	public final void update()
	{
		if( active )
		{
			// Life falls 0.06 per update. A type 0 spark starting at 0.4 has 0.04 left after 6
			// updates and drops below zero on the 7th, so it stays active for 7 updates.
			life -= 0.06f;
			posY += riseSpeed;
			// Only type 2 shrinks. Starting at life 0.8, it grows through its first 6 updates.
			// Once life drops to 0.38 on the 7th, it loses 0.6 times its growth per update, held
			// at zero.
			if( type == 2 && life < 0.4f )
			{
				scale -= growth * 0.6f;
				if( scale < 0 ) scale = 0;
			}
			else
			{
				scale += growth;
			}
			if( life <= 0 )
			{
				depth = -Float.MAX_VALUE;
				active = false;
			}
		}
	}

	@Override
	public final void setType( int type )
	{
		this.type = type;
		active = true;
		color.red = 1.0f;
		color.green = 1.0f;
		color.blue = 1.0f;

		// This is a separate if, not part of the chain below. Types other than 0, 1, 2, 3 and 6
		// keep the previous texture, life and growth. Each call also adds to posY, so calling it
		// repeatedly raises the spark.
		if( type == 6 )
		{
			scale = 0.04f;
			posY += 0.002f;
			growth = (float)( 0.1f + Math.random() * 0.12f );
			life = 0.6f;
			additive = true;
			texture = smokeTexture;
			riseSpeed = growth * 0.3f;
		}

		if( type == 0 )
		{
			scale = 0.02f;
			posY += 0.03f;
			growth = (float)( 0.08f + Math.random() * 0.11f );
			life = 0.4f;
			additive = true;
			texture = sparkTexture;
			riseSpeed = (float)( 0.04f * Math.random() + 0.01f );
		}
		else if( type == 3 )
		{
			posY += 0.03f;
			scale = 0.04f;
			growth = (float)( 0.09f + Math.random() * 0.12f );
			life = 0.34f;
			additive = true;
			texture = sparkTexture;
			riseSpeed = (float)( 0.04f * Math.random() + 0.01f );
		}
		else if( type == 1 )
		{
			scale = 0.02f;
			posY += 0.03f;
			growth = (float)( 0.06f + Math.random() * 0.09f );
			life = 0.5f;
			additive = false;
			texture = lightTexture;
			riseSpeed = (float)( Math.random() * 0.03f + 0.01f );
		}
		else if( type == 2 )
		{
			scale = 0.1f;
			posY += 0.03f;
			growth = (float)( 0.3f + Math.random() * 0.2f );
			texture = colorsTexture;
			additive = true;
			life = 0.8f;
			riseSpeed = (float)( Math.random() * 0.03f + 0.03f );
		}
	}

	@Override
	public final Object3D clone()
	{
		// The copy gets only the textures and the current position. Type, life, growth and
		// riseSpeed are not carried over and are set by setType.
		return new Spark( sparkTexture, colorsTexture, lightTexture, darkTexture, smokeTexture, posX, posY, posZ );
	}
}
